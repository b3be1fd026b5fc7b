/*
 * Turns anti-theft report holders into query strings of key=value pairs joined by &, then hands
 * each string to KInfocClient.sendRecord under a fixed table name. Callers get an instance from
 * ReportFactory.create. The holder classes in this package only carry public int fields, which one
 * method here reads. No state is kept between calls, so the methods can be called in any order.
 * Each holder method returns at once on a null report, and any Exception from getting the client
 * or sending is caught and dropped, so it never reaches the caller.
 */
package ks.cm.antivirus.antitheft.report;

import com.drarivik.common.kinfoc.KInfocClient;

import ks.cm.antivirus.main.MobileDubaApplication;

public class ReportSender implements ReportSink {
	/**
	 * Sends one click value, for example click 3 as the string click=3. An int can't be null, so
	 * there is no guard here.
	 */
	public void reportClick(int click) {
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("click=");
		strBuf.append(click);
		
		MobileDubaApplication context = MobileDubaApplication.getInstance();
		// The catch is empty, so a send that throws gives the caller no signal. Every method below
		// does the same.
		try{
			KInfocClient kInfocClient = KInfocClient.getInstance(context);
			kInfocClient.sendRecord("cmsecurity_antitheft_click",strBuf.toString());
		}catch(Exception e){
		}
	}
	
	/**
	 * Sends click, time1, source and time2 in that key order, with the values unchanged.
	 */
	public void reportScream(ScreamReport report) {
		if(report == null) {
			return;
		}
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("click=");
		strBuf.append(report.click);
		strBuf.append("&time1=");
		strBuf.append(report.time1);
		strBuf.append("&source=");
		strBuf.append(report.source);
		strBuf.append("&time2=");
		strBuf.append(report.time2);
		
		MobileDubaApplication context = MobileDubaApplication.getInstance();
		try{
			KInfocClient kInfocClient = KInfocClient.getInstance(context);
			kInfocClient.sendRecord("cmsecurity_antitheft_scream",strBuf.toString());
		}catch(Exception e){
		}
	}
	
	public void reportLocate(LocateReport report) {
		if(report == null) {
			return;
		}
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("click=");
		strBuf.append(report.click);
		strBuf.append("&time1=");
		strBuf.append(report.time1);
		strBuf.append("&time2=");
		strBuf.append(report.time2);
		strBuf.append("&traffic=");
		strBuf.append(report.traffic);
		strBuf.append("&source=");
		strBuf.append(report.source);
		strBuf.append("&time3=");
		strBuf.append(report.time3);
		
		MobileDubaApplication context = MobileDubaApplication.getInstance();
		try{
			KInfocClient kInfocClient = KInfocClient.getInstance(context);
			kInfocClient.sendRecord("cmsecurity_antitheft_locate",strBuf.toString());
		}catch(Exception e){
		}
	}
	
	/**
	 * Sends the LockReport fields, renaming only lockType, to locktype.
	 */
	public void reportLock(LockReport report) {
		if(report == null) {
			return;
		}
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("click=");
		strBuf.append(report.click);
		strBuf.append("&locktype=");
		strBuf.append(report.lockType);
		strBuf.append("&status=");
		strBuf.append(report.status);
		strBuf.append("&source=");
		strBuf.append(report.source);
		strBuf.append("&time1=");
		strBuf.append(report.time1);
		
		MobileDubaApplication context = MobileDubaApplication.getInstance();
		try{
			KInfocClient kInfocClient = KInfocClient.getInstance(context);
			kInfocClient.sendRecord("cmsecurity_antitheft_lock",strBuf.toString());
		}catch(Exception e){
		}
	}

	/**
	 * Renames most fields: activateTime goes out as time1, waitTime as time2, pageType as local
	 * and source as page_sorce. The current time is added as uptime2.
	 */
	public void reportActivity(ActivityReportItem item) {
		if(item == null) {
			return;
		}
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("account_type=");
		strBuf.append(item.accountType);
		strBuf.append("&activate=");
		strBuf.append(item.activate);
		strBuf.append("&time1=");
		strBuf.append(item.activateTime);
		strBuf.append("&time2=");
		strBuf.append(item.waitTime);
		strBuf.append("&local=");
		strBuf.append(item.pageType);
		strBuf.append("&login_result=");
		strBuf.append(item.loginResult);
		strBuf.append("&login_way=");
		strBuf.append(item.loginWay);
		strBuf.append("&page_sorce=");
		strBuf.append(item.source);
		// Whole seconds since the epoch, cut by integer division and cast to int. For example,
		// 5,999 ms gives 5.
		strBuf.append("&uptime2=");
		strBuf.append((int)(System.currentTimeMillis()/1000));

		MobileDubaApplication context = MobileDubaApplication.getInstance();
		try{
			KInfocClient kInfocClient = KInfocClient.getInstance(context);
			kInfocClient.sendRecord("cmsecurity_antitheft_account",strBuf.toString());
		}catch(Exception e){
		}
	}

	/**
	 * The uptime2 stamp is taken at send time, not when the report was filled.
	 */
	public void reportActivate(ActivateReport report) {
		if(report == null) {
			return;
		}
		StringBuilder builder = new StringBuilder();
		builder.append("uptime2=");
		builder.append((int)(System.currentTimeMillis()/1000));
		builder.append("&user_action=");
		builder.append(report.action);
		builder.append("&page_sorce=");
		builder.append(report.source);
		builder.append("&is_login=");
		builder.append(report.loginState);
		builder.append("&activate=");
		builder.append(report.activate);

		MobileDubaApplication context = MobileDubaApplication.getInstance();
		try{
			KInfocClient kInfocClient = KInfocClient.getInstance(context);
			kInfocClient.sendRecord("cmsecurity_antitheft_activate",builder.toString());
		}catch(Exception e){
		}
	}
	
	/**
	 * loginType goes out under user_action, the same key that reportActivate uses for action, but
	 * to a different table.
	 */
	public void reportLogin(LoginReport report) {
		if(report == null) {
			return;
		}
		StringBuilder builder = new StringBuilder();
		builder.append("uptime2=");
		builder.append((int)(System.currentTimeMillis()/1000));
		builder.append("&user_action=");
		builder.append(report.loginType);
		builder.append("&page_sorce=");
		builder.append(report.source);
		
		MobileDubaApplication context = MobileDubaApplication.getInstance();
		try{
			KInfocClient kInfocClient = KInfocClient.getInstance(context);
			kInfocClient.sendRecord("cmsecurity_antitheft_login",builder.toString());
		}catch(Exception e){
		}
	}

	/**
	 * locateSuccess and locateType go out as locate_suc and locate_type, followed by the three
	 * time fields.
	 */
	public void reportLocateSuccess(LocateSuccessReport report){
		if(report == null) {
			return;
		}
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("locate_suc=");
		strBuf.append(report.locateSuccess);
		strBuf.append("&locate_type=");
		strBuf.append(report.locateType);
		strBuf.append("&time1=");
		strBuf.append(report.time1);
		strBuf.append("&time2=");
		strBuf.append(report.time2);
		strBuf.append("&time3=");
		strBuf.append(report.time3);

		MobileDubaApplication context = MobileDubaApplication.getInstance();
		try{
			KInfocClient kInfocClient = KInfocClient.getInstance(context);
			kInfocClient.sendRecord("cmsecurity_antitheft_locate2",strBuf.toString());
		}catch(Exception e){
		}
	}
	
	/**
	 * reportRegisterId and reportPushRegisterId build the same keys and send to the same table.
	 */
	public void reportRegisterId(RegisterIdReport report) {
		if(report == null) {
			return;
		}
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("registerid=");
		strBuf.append(report.type);
		strBuf.append("&duration=");
		strBuf.append(report.elapsed);
		
		MobileDubaApplication context = MobileDubaApplication.getInstance();
		try{
			KInfocClient kInfocClient = KInfocClient.getInstance(context);
			kInfocClient.sendRecord("cmsecurity_antitheft_registerid",strBuf.toString());
		}catch(Exception e){
		}
	}
	
	public void reportPushRegisterId(PushRegisterReport report) {
		if(report == null) {
			return;
		}
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("registerid=");
		strBuf.append(report.type);
		strBuf.append("&duration=");
		strBuf.append(report.elapsed);
		
		MobileDubaApplication context = MobileDubaApplication.getInstance();
		try{
			KInfocClient kInfocClient = KInfocClient.getInstance(context);
			kInfocClient.sendRecord("cmsecurity_antitheft_registerid",strBuf.toString());
		}catch(Exception e){
		}
	}
	
	/**
	 * Sends the four ConnectServerReport fields in the order result, elapsed, status, networkType,
	 * with networkType going out as network_type.
	 */
	public void reportConnectServer(ConnectServerReport report) {
		if(report == null) {
			return;
		}
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("issucc=");
		strBuf.append(report.result);
		strBuf.append("&duration=");
		strBuf.append(report.elapsed);	
		strBuf.append("&reponse_code=");
		strBuf.append(report.status);	
		strBuf.append("&network_type=");
		strBuf.append(report.networkType);	

		MobileDubaApplication context = MobileDubaApplication.getInstance();
		try{
			KInfocClient kInfocClient = KInfocClient.getInstance(context);
			kInfocClient.sendRecord("cmssecurity_antitheft_connect_server",strBuf.toString());
		}catch(Exception e){
		}
	}
	
	/**
	 * Sends a TokenTimeReport, with elapsed going out as duration.
	 */
	public void reportTokenTime(TokenTimeReport report) {
		if(report == null) {
			return;
		}
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("ishas=");
		strBuf.append(report.type);
		strBuf.append("&duration=");
		strBuf.append(report.elapsed);	

		MobileDubaApplication context = MobileDubaApplication.getInstance();
		try{
			KInfocClient kInfocClient = KInfocClient.getInstance(context);
			kInfocClient.sendRecord("cmssecurity_antitheft_token_time",strBuf.toString());
		}catch(Exception e){
		}
	}
	
	/**
	 * perm and src must be non-null because their code fields are read. For example,
	 * WithoutDeviceAdministratorPermission and SMS with timeUsage 40 send
	 * wipetype=2&source=3&time3=40.
	 */
	public void reportWipe(AdminPermission perm, WipeSource src, int timeUsage) {
		WipeReport wipe = new WipeReport();
		wipe.wipeType = perm.code;
		wipe.source  = src.code;
		wipe.time3 = timeUsage;
		reportWipeDetail(wipe);
	}
	
	/**
	 * Takes a WipeReport filled either by reportWipe or directly by the caller.
	 */
	public void reportWipeDetail(WipeReport report) {
		if(report == null) {
			return;
		}
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("wipetype=");
		strBuf.append(report.wipeType);
		strBuf.append("&source=");
		strBuf.append(report.source);
		strBuf.append("&time3=");
		strBuf.append(report.time3);

		MobileDubaApplication context = MobileDubaApplication.getInstance();
		try{
			KInfocClient kInfocClient = KInfocClient.getInstance(context);
			kInfocClient.sendRecord("cmsecurity_antitheft_wipe",strBuf.toString());
		}catch(Exception e){
		}
	}

	/**
	 * Each shorthand forwards unchanged to the matching method. All three int forms reach
	 * reportClick, and send reaches reportLocateSuccess.
	 */
	public void report(int click) { reportClick(click); }
	public void reportAction(int click) { reportClick(click); }
	public void reportEvent(int click) { reportClick(click); }
	public void report(RegisterIdReport report) { reportRegisterId(report); }
	public void report(PushRegisterReport report) { reportPushRegisterId(report); }
	public void report(TokenTimeReport report) { reportTokenTime(report); }
	public void report(ConnectServerReport report) { reportConnectServer(report); }
	public void report(LockReport report) { reportLock(report); }
	public void report(LoginReport report) { reportLogin(report); }
	public void report(ActivateReport report) { reportActivate(report); }
	public void report(ActivityReportItem item) { reportActivity(item); }
	public void send(LocateSuccessReport report) { reportLocateSuccess(report); }
}
