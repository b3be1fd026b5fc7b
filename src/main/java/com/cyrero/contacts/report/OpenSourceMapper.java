/*
 * Translates the SDK's trim source type into the open_source code that the contacts and notify
 * reports send.
 */
package com.cyrero.contacts.report;

import com.drarivik.cmbackupsdk.phototrims.report.TrimSourceState;

public class OpenSourceMapper {
    public static byte getOpenSource() {
        int openSrc = TrimSourceState.getSourceType();
        return mapOpenSource(openSrc);
    }

    /**
     * Source types 3, 4, 5 and 6 become 1, 2, 3 and 4. Any other value, such as 7, becomes 0.
     */
    private static byte mapOpenSource(int openSrc) {
        byte res = 0;

        switch (openSrc) {
        case 3:
            res = 1;
            break;
        case 4:
            res = 2;
            break;
        case 5:
            res = 3;
            break;
        case 6:
            res = 4;
            break;
        default:
            break;
        }

        return res;
    }
}
