package com.drarivik.cmbackupsdk.phototrims.report;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.backup.ServiceNotBoundException;

/**
 * 获取网络状态
 */
public class NetworkState {
    /**
     * Helpers here are static; the instance holds no state of its own.
     */
    private static NetworkState instance = null;
    
    public static long sizeBytes;
    public static int firstValue;
    public static int secondValue;

    public synchronized static NetworkState getInstance() {
        if (instance == null) {
            instance = new NetworkState();
        }
        return instance;
    }

    /**
     * Returns KB as (backupable bytes - pictures * 121129) / 1024. For example, 10,485,760 bytes
     * and 10 pictures give (10485760 - 1211290) / 1024 = 9057. The result is negative when the
     * subtraction goes below zero. It is 0 when the service is not bound.
     */
    public static int  getAvailableSpaceKb() {
        long kb = 0;
        PhotoBackupManager pbm = PhotoBackupManager.getInstance();
        try {
            kb = (pbm.getBackupableSize() - pbm.getBackupablePicturesCount() * 121129L) / 1024;
        } catch (ServiceNotBoundException e) {}
        return (int) kb;
    }
    
    /**
     * 1:wifi, 2:2g, 3:3g, 4:其他移动网络, 5:无网络
     * @param context
     * @return
     */
    public static int getNetworkType(Context context) {
        // states[0] is -1, 0 or 1, and states[1] is 0, 2, 3 or 4.
        int[] states = getNetworkState(context);
        int first = states[0];
        int second = states[1];
        if (first == -1) 
            return 5;
        else if (first == 1) 
            return 1;
        else
            return second == 2 ? 2 : (second == 3 ? 3 : 4);
    }

    public long getSizeBytes() {
        return sizeBytes;
    }

    public int getFirstValue() {
        return firstValue;
    }

    public int getSecondValue() {
        return secondValue;
    }

    /**
     * 返回网络状态，-1 无网络，1:Wi-Fi, 0:移动网络，<br/>对该状态再细分成
     * 2:2g, 3:3g, 4:4g
     * 
     * <pre>
     * 参见：
     * 
     * http://developer.android.com/reference/android/telephony/TelephonyManager.html
     * NETWORK_TYPE_IDEN
     * Constant Value: 11 (0x0000000b)
     * Current network is iDen
     * public static final int NETWORK_TYPE_IDEN
     * 
     *  
     * NETWORK_TYPE_CDMA
     * Constant Value: 4 (0x00000004)
     * Current network is CDMA: Either IS95A or IS95B
     * public static final int NETWORK_TYPE_CDMA
     * 
     *  
     * NETWORK_TYPE_EDGE
     * Constant Value: 2 (0x00000002)
     * Current network is EDGE
     * public static final int NETWORK_TYPE_EDGE
     * 
     * 
     * NETWORK_TYPE_GPRS
     * Constant Value: 1 (0x00000001)
     * Current network is GPRS
     * public static final int NETWORK_TYPE_GPRS
     * 
     * 
     * NETWORK_TYPE_HSDPA
     * Constant Value: 8 (0x00000008)
     * Current network is HSDPA
     * public static final int NETWORK_TYPE_HSDPA
     * 
     *  
     * NETWORK_TYPE_HSUPA
     * Constant Value: 9 (0x00000009)
     * Current network is HSUPA
     * public static final int NETWORK_TYPE_HSUPA
     * 
     *  
     * NETWORK_TYPE_UMTS
     * Constant Value: 3 (0x00000003)
     * Current network is UMTS
     * public static final int NETWORK_TYPE_UMTS
     * 
     *  
     * NETWORK_TYPE_EVDO_0
     * Constant Value: 5 (0x00000005)
     * Current network is EVDO revision 0
     * public static final int NETWORK_TYPE_EVDO_0
     * 
     *  
     * NETWORK_TYPE_EVDO_A
     * Constant Value: 6 (0x00000006)
     * Current network is EVDO revision A
     * public static final int NETWORK_TYPE_EVDO_A
     * 
     *  
     * NETWORK_TYPE_EVDO_B
     * Constant Value: 12 (0x0000000c)
     * Current network is EVDO revision B
     * public static final int NETWORK_TYPE_EVDO_B
     * 
     *  
     * NETWORK_TYPE_HSPA
     * Constant Value: 10 (0x0000000a)
     * Current network is HSPA
     * public static final int NETWORK_TYPE_HSPA
     * 
     *  
     * NETWORK_TYPE_HSPAP
     * Constant Value: 15 (0x0000000f)
     * Current network is HSPA+
     * public static final int NETWORK_TYPE_HSPAP
     * 
     * 
     * NETWORK_TYPE_HSPAP 3g
     * </pre>
     */
    public static int[] getNetworkState(Context context) {
        // Always returns two elements. With no active network, or one that is not CONNECTED, the
        // result is {-1, 0}.
        ConnectivityManager cmgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cmgr.getActiveNetworkInfo();
        int firstValue = -1;    // -1: none, 1:wifi, 0:mobile
        int secondValue = 0; // 2:2g, 3:3g, 4:4g
        if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
            switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI: // 1
                firstValue = 1;
                break;
                
            case ConnectivityManager.TYPE_MOBILE: // 0
                firstValue = 0;
                
                // mobile
                switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_CDMA:  // 4
                case TelephonyManager.NETWORK_TYPE_EDGE:  // 2
                case TelephonyManager.NETWORK_TYPE_GPRS:  // 1
                case TelephonyManager.NETWORK_TYPE_1xRTT: // 7
                case TelephonyManager.NETWORK_TYPE_IDEN:  // 11
                    secondValue = 2; // 2g
                    break;
                    
                case TelephonyManager.NETWORK_TYPE_EVDO_0:         // 5
                case TelephonyManager.NETWORK_TYPE_EVDO_A:         // 6
                case TelephonyManager.NETWORK_TYPE_HSDPA:          // 8
                case TelephonyManager.NETWORK_TYPE_HSUPA:          // 9
                case TelephonyManager.NETWORK_TYPE_UMTS:           // 3
                case TelephonyManager.NETWORK_TYPE_HSPA:           // 10
                case TelephonyManager.NETWORK_TYPE_EVDO_B:         // 12
                case TelephonyManager.NETWORK_TYPE_EHRPD:          // 14
                case TelephonyManager.NETWORK_TYPE_HSPAP:          // 15
                    secondValue = 3; // 3g
                    break;
                    
                case TelephonyManager.NETWORK_TYPE_LTE:            // 13
                    secondValue = 4; // 4g
                    break;
                    
                default:
                    secondValue = 0;
                }
                
                break;
                
            // Connected networks other than Wi-Fi and mobile count as no network.
            default:
                firstValue = -1;
                break;
            }
        }
        
        return new int[] { firstValue, secondValue };
    }
}
