/*
 * Tracks where a photo trim started as three static values shared across the process, and derives
 * a numeric target id and a category from them. setSourceType clears the sub fields, so callers
 * must set the source first and then the sub type and extra.
 */
package com.drarivik.cmbackupsdk.phototrims.report;

/**
 * 跟踪照片裁剪来源
 */
public class TrimSourceState {
    private static int sourceType;
    private static int subType;
    private static int subExtra;
    
    private static void resetSubFields() {
        subType = 0;
        subExtra = 0;
    }
    
    public static int getSourceType() {
        return sourceType;
    }
    
    public static void setSourceType(int sourceType) {
        // Clearing happens before the new source is stored, so sub values set earlier never
        // combine with a different source.
        TrimSourceState.resetSubFields();
        TrimSourceState.sourceType = sourceType;
    }

    public static void setSubType(int subType) {
        TrimSourceState.subType = subType;
    }

    public static void setSubExtra(int subExtra) {
        TrimSourceState.subExtra = subExtra;
    }
    
    /**
     * 获取每项功能的对应码
     * @return
     */
    public static int getTargetId() {
        // Unknown combinations return 0. Examples: source 1 with sub 15 gives 13; source 2 with
        // sub 19 gives 12 for extra 34, 19 for extra 33 and 18 for any other extra; source 4 gives
        // 21 for sub 14 and 6 otherwise.
        int id = 0;
        if (sourceType == 1) {
            switch (subType) {
            case 14:
                id = 11;
                break;
                
            case 15:
                id = 13;
                break;
                
            case 21:
                id = 22;
                break;
            }
        } else if (sourceType == 2) {
            switch (subType) {
            case 16:
                // Extra 32 and any other extra lead to the same id, so only 33 changes the result.
                if (subExtra == 33) {
                    id = 3;
                } else if (subExtra == 32) {
                    id = 8;
                } else {
                    id = 8;
                }
                break;
                
            case 17:
                if (subExtra == 33) {
                    id = 17;
                } else if (subExtra == 32) {
                    id = 16;
                } else {
                    id = 16;
                }
                break;
                
            case 18:
                id = 15;
                break;
                
            case 19:
                if (subExtra == 34) {
                    id = 12;
                } else if (subExtra == 33) {
                    id = 19;
                } else {
                    id = 18;
                }
                break;
                
            case 20:
                id = 20;
                break;
            }
        } else if (sourceType == 3) {
            id = 5;
        } else if (sourceType == 4) {
            switch (subType) {
            case 14:
                id = 21;
                break;
                
            default:
                id = 6;
                break;
            }
        } else if (sourceType == 7) {
            id = 14;
        }
        return id;
    }
    
    /**
     * 获取来源所属的分类
     * @return
     */
    public static int getCategory() {
        // Sources 1 and 2 share category 1, sources 3 and 4 share category 2, and every other
        // source, including 7, gives 0.
        int cat;
        if (sourceType == 1) {
            cat = 1;
        } else if (sourceType == 2) {
            cat = 1;
        } else if (sourceType == 3) {
            cat = 2;
        } else if (sourceType == 4) {
            cat = 2;
        } else {
            cat = 0;
        }
        
        return cat;
    }
}
