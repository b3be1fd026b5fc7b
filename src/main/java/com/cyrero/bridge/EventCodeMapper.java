package com.cyrero.bridge;

import android.util.SparseIntArray;

/** Maps SDK notification event codes to the host's notification ids. */
public class EventCodeMapper {

    private static final SparseIntArray ID_MAP = new SparseIntArray() {
        {
            put(1, 4106);
            put(2, 4104);
            put(3, 4105);
        }
    };
    /**
     * Codes other than 1, 2 and 3 return 0, the SparseIntArray default.
     */
    public static int toReportId(int codeFromEvent){
        return ID_MAP.get(codeFromEvent);
    }
}
