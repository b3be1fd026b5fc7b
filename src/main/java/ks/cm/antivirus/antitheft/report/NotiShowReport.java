/*
 * Builds one notification-show event and hands itself to KInfocClient.reportEvent, whose record
 * comes from getTableName and the key=value string from toString. The constructor sets defaults,
 * stamps uptime and reads pushId from config. reportShow and reportFail then set scene and their
 * own fields before sending. Fields that neither method touches keep their earlier values on the
 * same instance.
 */
package ks.cm.antivirus.antitheft.report;

import com.drarivik.common.kinfoc.KInfocClient;

import java.util.Calendar;

import ks.cm.antivirus.antitheft.AntitheftNoticeType;
import ks.cm.antivirus.common.utils.CmsConfigUtils;
import ks.cm.antivirus.common.utils.NetworkUtils;
import ks.cm.antivirus.report.ReportBase;
import ks.cm.antivirus.main.MobileDubaApplication;

public class NotiShowReport extends ReportBase {
	public long uptime; 
	public int operation;
	public int scene;
	public int notiShown;
	public long period;
	public int failReason;
	public int timesFlag;
	public int pushId;

	public NotiShowReport() {
		super();
		uptime = 0;
		operation = 1;
		scene = 0;
		notiShown = 0;
		period = 0;
		failReason = 0;
		timesFlag = 0;
		// uptime is stamped only here, so a report sent later still carries the time the object
		// was built.
		updateUptime();
		
		pushId = CmsConfigUtils.getIntValue(204);
	}


	@Override
	public String getTableName() {
		return "cmsecurity_noti1_show";
	}


	@Override
	public String toString() {
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("uptime2=");
		strBuf.append(uptime);
		strBuf.append("&operation=");
		strBuf.append(operation);
		strBuf.append("&scene=");
		strBuf.append(scene);
		strBuf.append("&noti_show=");
		strBuf.append(notiShown);
		strBuf.append("&period=");
		strBuf.append(period);	
		strBuf.append("&fail_reason=");
		strBuf.append(failReason);	
		strBuf.append("&is_times=");
		strBuf.append(timesFlag);
		strBuf.append("&push_id=");
		strBuf.append(pushId);
		
		return strBuf.toString();
	}

	public void reportShow(AntitheftNoticeType type, int operation, int notiShown, long startTime, int n) {
		setScene(type);
		this.operation = operation;
		this.notiShown = notiShown;
		// period is whole minutes since startTime, truncated. For example, a startTime 150,000 ms
		// ago gives 150000/60000 = 2. A startTime of 0 gives 0.
		if(startTime != 0){
			this.period = (System.currentTimeMillis() - startTime)/(1000*60);	//until now to last startTime.
		}else{
			this.period = 0;
		}
		// A call with n = 0 reports 1.
		this.timesFlag = n + 1;
		
		KInfocClient.getInstance(MobileDubaApplication.getInstance()).reportEvent(this);
	}

	public void reportFail(AntitheftNoticeType type, int failReason) {
		// Nothing is set or sent unless shouldReport(5) is true. notiShown, period and timesFlag
		// are not reset, so they keep any values from an earlier reportShow on this object.
		if(NetworkUtils.shouldReport(5)){
			setScene(type);
			operation = 1;
			this.failReason = failReason;

			KInfocClient.getInstance(MobileDubaApplication.getInstance()).reportEvent(this);
		}
	}

	/**
	 * Types are compared by identity. SCREENON2 gets 5 and SCREENON gets 4, and any other type,
	 * null included, falls through to 7.
	 */
	private void setScene(AntitheftNoticeType type) {
		if(type == AntitheftNoticeType.BACK_CONTACTS){
			scene = 1;
		}else if(type == AntitheftNoticeType.NEW_PHOTO){
			scene = 2;
		}else if(type == AntitheftNoticeType.BACK_GALLERY){
			scene = 3;
		}else if(type == AntitheftNoticeType.SCREENON2){
			scene = 5;
		}else if(type == AntitheftNoticeType.SCREENON){
			scene = 4;			
		}else if(type == AntitheftNoticeType.NEW_CONTACT){
			scene = 6;
		}else{
			scene = 7;
		}
	}

	// current local time as HHMM
	private void updateUptime() {
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);
		// For example, 14:05 gives 1405, so the value ranges from 0 to 2359.
		uptime = hour * 100 + min;
	}
}
