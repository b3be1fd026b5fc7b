package com.drarivik.common.util;

import android.text.TextUtils;

public class NumberUtils {
    /**
     * convert string to int
     * string is null or error format, return 0
     * 
     * @param value
     * @return
     */
    public static int parseInt(String value) {
        // The value is trimmed first, so " 12" parses as 12.
        int result = 0;
        if (!TextUtils.isEmpty(value)) {
            try {
                result = Integer.parseInt(value.trim());
            } catch (NumberFormatException ignore) {
            }
        }
        return result;
    }

    /**
     * convert string to long
     * string is null or error format, return 0
     * 
     * @param value
     * @return
     */
    public static long parseLong(String value) {
        // Unlike parseInt the value is not trimmed, so " 12" returns 0.
        long result = 0;
        if (!TextUtils.isEmpty(value)) {
            try {
                result = Long.parseLong(value);
            } catch (NumberFormatException ignore) {
            }
        }
        return result;
    }
    
    /**
     * When value % mod is not 0, result is (value / mod) + 1,
     * otherwise result is (value / mod); 0 for a non-positive value.
     * */
    public static int divideCeil(int value, int mod) {
        // Example: divideCeil(10, 4) = 3 and divideCeil(8, 4) = 2. A mod of 0 with a positive
        // value throws ArithmeticException.
        if (value > 0) {
            return (value % mod == 0) ? (value / mod) : (value / mod + 1);
        } else
            return 0;
    }
}
