/*
 * Reports device traffic used since the previous report, at most once per 24 hours. report runs
 * reportTraffic on a CmsExecutors thread. reportTraffic reads the four TrafficStats byte counters
 * and diffs them against the values GlobalPref saved last time. It then stores the new readings,
 * sends a TrafficReport in kilobytes and records the report time. The stored readings and the
 * report time are the only state carried between runs.
 */
package ks.cm.antivirus.traffic;

import android.net.TrafficStats;

import com.cleanmaster.security.threading.CmsExecutors;

import ks.cm.antivirus.main.GlobalPref;

public class TrafficReporter {
    /**
     * 24 × 60 × 60 × 1000 ms.
     */
    private final static long ONE_DAY_MILLIS = 86400000;
	
    /**
     * Runs on CmsExecutors. Any exception is swallowed, so a failure never reaches the caller.
     */
    public void report(){
    	CmsExecutors.getExecutor().execute(new Runnable(){
			@Override
			public void run() {
				try{
					reportTraffic();
				}catch(Exception ex){}
			}
    	});
    }

    private long readLastTotalRx() {
        // The default 0 means no reading has been saved yet, which reportTraffic treats as a first
        // run.
        return GlobalPref.getInstance().getLong("pref_key_last_total_rx", 0);
    }

    private long readLastTotalTx() {
        return GlobalPref.getInstance().getLong("pref_key_last_total_tx", 0);
    }

    private long readLastMobileRx() {
        return GlobalPref.getInstance().getLong("pref_key_last_mobile_rx", 0);
    }

    private long readLastMobileTx() {
        return GlobalPref.getInstance().getLong("pref_key_last_mobile_tx", 0);
    }

    private void saveLastTotalRx(long rx) {
        GlobalPref.getInstance().putLong("pref_key_last_total_rx", rx);
    }

    private void saveLastTotalTx(long tx) {
    	GlobalPref.getInstance().putLong("pref_key_last_total_tx", tx);
    }

    private void saveLastMobileRx(long rx) {
    	GlobalPref.getInstance().putLong("pref_key_last_mobile_rx", rx);
    }

    private void saveLastMobileTx(long tx) {
    	GlobalPref.getInstance().putLong("pref_key_last_mobile_tx", tx);	
    }

    private void saveReportTime() {
    	GlobalPref.getInstance().putLong("pref_key_last_traffic_report_time", System.currentTimeMillis());
    }

    private boolean isReportDue() {
        // With no saved time, last is 0, so the first call is always due; a clock moved backwards
        // gives a negative gap, and the report waits.
        long last = GlobalPref.getInstance().getLong("pref_key_last_traffic_report_time", 0);
        long now = System.currentTimeMillis();
        return (now - last >= ONE_DAY_MILLIS);
    }

    final void reportTraffic() {
        if (isReportDue()) {
            long lastTotalRx = readLastTotalRx();
            // TrafficStats counts bytes since boot, so a reboot between runs can leave the current
            // value below the saved one and make the delta negative.
            long totalRx = TrafficStats.getTotalRxBytes();

            long lastTotalTx = readLastTotalTx();
            long totalTx = TrafficStats.getTotalTxBytes();

            long lastMobileRx = readLastMobileRx();
            long mobileRx = TrafficStats.getMobileRxBytes();

            long lastMobileTx = readLastMobileTx();
            long mobileTx = TrafficStats.getMobileTxBytes();

            long totalRxDelta = 0;
            long totalTxDelta = 0;
            long mobileRxDelta = 0;
            long mobileTxDelta = 0;

            // A saved 0 leaves the delta at 0 instead of reporting the whole counter. Example: the
            // first run saves 5000000 and reports 0; the next day a reading of 7048000 reports
            // (7048000 - 5000000) / 1024 = 2000.
            if (lastTotalRx != 0) {
                totalRxDelta = totalRx - lastTotalRx;
            }

            if (lastTotalTx != 0) {
                totalTxDelta = totalTx - lastTotalTx;
            }

            if (lastMobileRx != 0) {
                mobileRxDelta = mobileRx - lastMobileRx;
            }

            if (lastMobileTx != 0) {
                mobileTxDelta = mobileTx - lastMobileTx;
            }
            
            // New readings are saved before sending, so the baseline moves on even when send drops
            // the report.
            saveLastTotalRx(totalRx);
            saveLastTotalTx(totalTx);
            saveLastMobileRx(mobileRx);
            saveLastMobileTx(mobileTx);
            
            // Integer division truncates to whole kilobytes; for example, a delta of 1023 bytes
            // reports 0.
            TrafficReport report = new TrafficReport(totalRxDelta / 1024,
                                                    totalTxDelta / 1024,
                                                    mobileRxDelta / 1024,
                                                    mobileTxDelta / 1024);
            report.send();

            // The time is saved last, so an exception earlier in this method leaves it unchanged,
            // and the next due check allows another attempt.
            saveReportTime();
        }
    }
}
