/*
 * Carries four traffic deltas and uploads them as one row of the cmsecurity_traffic_monitor table.
 * toString builds the query-style payload, and send passes that payload with the table name to
 * KInfocClient.
 */
package ks.cm.antivirus.traffic;

import com.drarivik.common.kinfoc.KInfocClient;

import ks.cm.antivirus.common.utils.NetworkUtils;
import ks.cm.antivirus.report.ReportBase;
import ks.cm.antivirus.main.MobileDubaApplication;

public class TrafficReport extends ReportBase {
	private long totalRx = 0L;
	private long totalTx = 0L;
	private long mobileRx = 0L;
	private long mobileTx = 0L;

	/**
	 * Values are stored exactly as given; TrafficReporter passes them in kilobytes.
	 */
	public TrafficReport(long totalRxDelta, long totalTxDelta, long mobileRxDelta, long mobileTxDelta){
		totalTx = totalTxDelta;
		totalRx = totalRxDelta;
		mobileTx = mobileTxDelta;
		mobileRx = mobileRxDelta;
	}
	
	@Override
	public String getTableName() {
		return "cmsecurity_traffic_monitor";
	}

	@Override
	public String toString() {
		// Example: deltas 12, 3, 0, 0 give "total_rx=12&total_tx=3&mobile_rx=0&mobile_tx=0",
		// always in this key order.
		String rst = "";
		rst += "total_rx";
		rst += "=";
		rst += totalRx;
		rst += "&";
		rst += "total_tx";
		rst += "=";
		rst += totalTx;
		rst += "&";
		rst += "mobile_rx";
		rst += "=";
		rst += mobileRx;
		rst += "&";
		rst += "mobile_tx";
		rst += "=";
		rst += mobileTx;
		return rst;
	}
	public void send(){
		// Sends only when shouldReport(6) passes; otherwise the report is dropped, not
		// queued.
		if(NetworkUtils.shouldReport(6)){
			KInfocClient client = KInfocClient.getInstance(
					MobileDubaApplication.getInstance().getApplicationContext());
			// With no client instance, the report is silently skipped.
			if (null != client){
				client.reportWithCallback(getTableName(),toString(),false,null);				
			}
		}
	}
}
