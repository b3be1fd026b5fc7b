/*
 * Holds the accepted type codes. isSpecialType checks membership in specialTypes, whose single
 * entry 12 also appears in supportedTypes.
 */
package com.drarivik.cyrero.sdk.storage;

public class TypeFilter {
    public final static int[] supportedTypes = {1, 2, 3, 12};
    public final static int[] specialTypes = {12};
    
    public static final boolean isSpecialType(int type) {
        for (int iX = 0; iX < specialTypes.length; ++iX) {
            if (type == specialTypes[iX]) {
                return true;
            }
        }
        
        return false;
    }
}
