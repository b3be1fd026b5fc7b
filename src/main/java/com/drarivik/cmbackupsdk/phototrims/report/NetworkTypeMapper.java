/*
 * Converts a (netType, subtype) pair into one flat report code. netType 2 gives 2 to 5 and netType
 * 1 gives 6 to 9, for subtypes 1, 2, 3 and 12 in that order. netType 3 gives 1 whatever the
 * subtype, and every other pair gives 0. For example (1, 12) returns 9 and (2, 7) returns 0.
 */
package com.drarivik.cmbackupsdk.phototrims.report;

public class NetworkTypeMapper {

    /**
     * 按类型和子类型换算出上报码，未知组合为0
     */
    public static int mapNetworkType(int netType, int subtype) {
        int type = 0;
        if (netType == 2) {
            switch (subtype) {
            case 1:
                type = 2;
                break;
            case 2:
                type = 3;
                break;
            case 3:
                type = 4;
                break;
            case 12:
                type = 5;
                break;
            }
            
        } else if (netType == 1) {
            switch (subtype) {
            case 1:
                type = 6;
                break;
            case 2:
                type = 7;
                break;
            case 3:
                type = 8;
                break;
            case 12:
                type = 9;
                break;
            }
 
        } else if (netType == 3) {
            type = 1;
        }
        
        return type;
    }
    
}
