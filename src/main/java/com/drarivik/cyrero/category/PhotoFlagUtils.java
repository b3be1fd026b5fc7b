package com.drarivik.cyrero.category;

public class PhotoFlagUtils {
    /**
     * Reduces a flag value to its highest-priority single flag bit.
     * -1 gives 4; a value with none of the known bits is returned as is.
     * @param flagValue
     * @return
     */
    public static int normalizeFlag(final int flagValue) {
        if (-1 == flagValue) {
            return 4;
        }

        final int MAYBE_DUBLICATE = 1 << 11;
        // Bit 11 (2048) is dropped before the checks, so 2048 alone gives 0.
        final int rawValue = flagValue & ~MAYBE_DUBLICATE;
        if(0 == rawValue) {
            return 0;
        }
        else if((rawValue & 1) > 0) {
            return 1;
        } else if((rawValue & 0x200) > 0) {
            return 512;
        } else if((rawValue & 0x40) > 0) {
            return 64;
        } else if((rawValue & 2) > 0) {
            return 2;
        } else if((rawValue & 4) > 0) {
            return 4;
        } else if((rawValue & 8) > 0) {
            return 8;
        } else if((rawValue & 0x10) > 0) {
            return 16;
        } else if((rawValue & 0x20) > 0) {
            return 32;
        }

        // Reached only when none of the listed bits is set; for example, 128 returns 128.
        return rawValue;
    }
}
