/*
 * Translates a network-layer error code into the application's own code. A range check runs first,
 * then a switch over individual codes, and the first match wins. Only input 0 yields 0, and
 * unmatched inputs yield -1 after a log line that records the input. The method holds no state, so
 * it can be called from any thread.
 */
package com.drarivik.cyrero.sdk.cloud.util;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;

public class ErrorCodeConverter
{
    /**
     * 将网络错误码转换为业务错误码
     */
    public static int convertNetworkErrorCode(int netCode)
    {
        // Only cases -29001 and 1 leave this initial value in place, because they break without
        // assigning. Every other path overwrites it.
        int appCode = -300101;
        // the whole -24xxx range maps to one code
        if (netCode <= -24000 && netCode > -25000)
        {
            // Covers -24000 inclusive down to -24999, so -24500 gives -200112, the same result as
            // case -19. The value -25000 skips this branch, matches no case and ends at the
            // default of -1.
            appCode = -200112;
        }
        else
        {
            // This runs only outside the -24xxx range. Gaps in the listed cases, such as -1, -11,
            // -16, -18, -22, 7 to 17, 418, 421 and 506, all fall to the default.
            switch (netCode)
            {
                // Codes -29002 to -29005 share their targets with the positive codes 2 to 5, so
                // -29003 and 3 both give -300103.
                case -29005:
                    appCode = -300105;
                    break;
                case -29004:
                    appCode = -300104;
                    break;
                case -29003:
                    appCode = -300103;
                    break;
                case -29002:
                    appCode = -300102;
                    break;
                // These two labels fall through together, so both return the preset -300101.
                case -29001:
                case 1:
                    break;
                // The small negative codes map into the -200100s, but not in numeric order. For
                // example, -2 gives -200104, -5 gives -200103 and -10 gives -200118.
                case -24:
                    appCode = -200116;
                    break;
                case -23:
                    appCode = -200115;
                    break;
                case -21:
                    appCode = -200114;
                    break;
                case -20:
                    appCode = -200113;
                    break;
                case -19:
                    appCode = -200112;
                    break;
                case -17:
                    appCode = -200111;
                    break;
                // -15 is the only case that maps into the -100100s.
                case -15:
                    appCode = -100108;
                    break;
                case -14:
                    appCode = -200110;
                    break;
                case -13:
                    appCode = -200109;
                    break;
                case -12:
                    appCode = -200108;
                    break;
                case -10:
                    appCode = -200118;
                    break;
                case -9:
                    appCode = -200117;
                    break;
                case -8:
                    appCode = -200107;
                    break;
                case -7:
                    appCode = -200106;
                    break;
                case -6:
                    appCode = -200105;
                    break;
                case -5:
                    appCode = -200103;
                    break;
                case -4:
                    appCode = -200102;
                    break;
                case -3:
                    appCode = -200101;
                    break;
                case -2:
                    appCode = -200104;
                    break;
                // This is the only case that yields 0, so callers can treat 0 as the sole success
                // result.
                case 0:
                    appCode = 0;
                    break;
                // Positive codes 2 to 6 and 18 to 24 map to -(300100 + code), so 21 gives -300121.
                case 2:
                    appCode = -300102;
                    break;
                case 3:
                    appCode = -300103;
                    break;
                case 4:
                    appCode = -300104;
                    break;
                case 5:
                    appCode = -300105;
                    break;
                case 6:
                    appCode = -300106;
                    break;
                case 18:
                    appCode = -300118;
                    break;
                case 19:
                    appCode = -300119;
                    break;
                case 20:
                    appCode = -300120;
                    break;
                case 21:
                    appCode = -300121;
                    break;
                case 22:
                    appCode = -300122;
                    break;
                case 23:
                    appCode = -300123;
                    break;
                case 24:
                    appCode = -300124;
                    break;
                // Codes from 200 upward map to -(400000 + code), so 404 gives -400404. This holds
                // only for the listed values.
                case 200:
                    appCode = -400200;
                    break;
                case 201:
                    appCode = -400201;
                    break;
                case 202:
                    appCode = -400202;
                    break;
                case 203:
                    appCode = -400203;
                    break;
                case 204:
                    appCode = -400204;
                    break;
                case 301:
                    appCode = -400301;
                    break;
                case 302:
                    appCode = -400302;
                    break;
                case 303:
                    appCode = -400303;
                    break;
                case 304:
                    appCode = -400304;
                    break;
                case 305:
                    appCode = -400305;
                    break;
                case 400:
                    appCode = -400400;
                    break;
                case 401:
                    appCode = -400401;
                    break;
                case 402:
                    appCode = -400402;
                    break;
                case 403:
                    appCode = -400403;
                    break;
                case 404:
                    appCode = -400404;
                    break;
                case 405:
                    appCode = -400405;
                    break;
                case 406:
                    appCode = -400406;
                    break;
                case 407:
                    appCode = -400407;
                    break;
                case 408:
                    appCode = -400408;
                    break;
                case 409:
                    appCode = -400409;
                    break;
                case 410:
                    appCode = -400410;
                    break;
                case 411:
                    appCode = -400411;
                    break;
                case 412:
                    appCode = -400412;
                    break;
                case 413:
                    appCode = -400413;
                    break;
                case 414:
                    appCode = -400414;
                    break;
                case 415:
                    appCode = -400415;
                    break;
                case 416:
                    appCode = -400416;
                    break;
                case 417:
                    appCode = -400417;
                    break;
                case 419:
                    appCode = -400419;
                    break;
                case 420:
                    appCode = -400420;
                    break;
                case 422:
                    appCode = -400422;
                    break;
                case 423:
                    appCode = -400423;
                    break;
                case 424:
                    appCode = -400424;
                    break;
                case 500:
                    appCode = -400500;
                    break;
                case 501:
                    appCode = -400501;
                    break;
                case 502:
                    appCode = -400502;
                    break;
                case 503:
                    appCode = -400503;
                    break;
                case 504:
                    appCode = -400504;
                    break;
                case 505:
                    appCode = -400505;
                    break;
                case 507:
                    appCode = -400507;
                    break;
                // Anything not listed lands here, including every positive code above 507, and the
                // input is logged so unknown values can be traced.
                default:
                    appCode = -1;
                    Logger.info(LogModule.openapi, "convertNetworkErrorCode return normal result, netCode=" + netCode);
                    break;
            }
        }

        // Every path assigns exactly one value and nothing throws, so the caller always gets an
        // int back.
        return appCode;
    }
}
