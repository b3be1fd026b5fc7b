/*
 * Fetches a cloud message list at most every two hours and caches it as a JSON file in private app
 * storage. pullIfStale checks stored timestamps and posts this object to a background handler. run
 * first fetches a version stamp, and only when that stamp is newer than the stored one, or is
 * unavailable, does it fetch the data, save it and record the stamp. The request URL is built once
 * at construction.
 */
package ks.cm.antivirus.common.cloudmsg;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.drarivik.krcmd.ui.TokenErrorDialogHelper;
import com.drarivik.krcmd.env.AppEnv;
import com.drarivik.krcmd.log.KrcmdLog;
import com.drarivik.krcmd.thread.BackgroundHandler;
import com.drarivik.krcmd.util.HttpFetcher;
import com.drarivik.krcmd.util.JsonFileStore;
import com.drarivik.krcmd.util.RcmdActions;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import ks.cm.antivirus.main.MobileDubaApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudDataPuller implements Runnable{

	private static CloudDataPuller instance;
	
	private final String logTag  = "PullDataFromCloud";
	private final String cloudUrl = "https://cloudmsg.vendor.example/api/GetCloudMsgEx";
	private final String versionCheckUrl = "https://ups.vendor.example/cmsecurity/getversions.php";
	private final String cacheFileName = "GetCloudMsgEx.json";
	
	private final String prefsName = "datacenter";
	private final String requestDataKey = "request_data";
	private final String requestVersionKey = "request_version";
	private final String localVersionKey = "local_version";
	
	private final int timeoutMillis = 5000;
	private final int retryCount = 3;
	private final int maxRetryCount = 2;
	
	/**
	 * urlBuilt makes buildUrl a one-time step; isPulling is set before posting and cleared at each
	 * exit of run.
	 */
	private boolean urlBuilt = false;
	private boolean isPulling = false;
	
	private String requestUrl;
	private String filePath;
	/**
	 * Holds the server stamp that shouldUpdate chose until run stores it after a successful save.
	 */
	private String latestVersion;
	
	private Context context;
	private SimpleDateFormat dateFormat; 
	
	private SharedPreferences prefs;
	
	private CloudDataPuller(){
		
		context = MobileDubaApplication.getInstance();
		filePath = getFilePath();
		try{
			prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}catch(ArrayStoreException e){
			
		}
		// Version stamps are compared after parsing with this pattern; a string that does not
		// match makes shouldUpdate return false.
		dateFormat = new SimpleDateFormat("yyyyMMdd.HHmmss");

		buildUrl();
	}
	
	public static CloudDataPuller getInstance(){
		if(instance == null){
			synchronized (CloudDataPuller.class) {
				if(instance == null){
					instance = new CloudDataPuller();
				}
			}
		}
		return instance;
	}
	
	private void buildUrl(){
		if(!urlBuilt){
			// The whole query string, currenttime included, is captured here once, so later pulls
			// reuse the values from construction time.
			requestUrl = cloudUrl + buildRequestParams();
			urlBuilt = true;
		}
	}
	
	public void pullIfStale(){
		if(!isPulling){
			if(!urlBuilt){
				buildUrl();
			}
			// Both timestamps must be more than two hours old, and missing prefs count as zero.
			// The version time is stored on every run, so even a run that finds nothing new delays
			// the next pull by two hours.
			long requestPeriod = 7200000;//7200000 = 2h = 120min
			long lastDataRequestTime = 0;
			long lastVersionRequestTime = 0;
			if(prefs != null){
				lastDataRequestTime = prefs.getLong(requestDataKey, 0);
				lastVersionRequestTime = prefs.getLong(requestVersionKey, 0);
			}
			if(System.currentTimeMillis() - lastDataRequestTime > requestPeriod 
					&& System.currentTimeMillis() - lastVersionRequestTime > requestPeriod ){
				// Set before posting, so calls that arrive while a run is pending are ignored.
				isPulling = true;
				BackgroundHandler.handler.post(this);
			}
		}
	}
	
	@Override
	public void run() {
		String versionResult = HttpFetcher.fetch(versionCheckUrl, timeoutMillis, retryCount);
		// Stored before the result is checked, so a failed or unchanged version check still counts
		// toward the two-hour wait.
		markVersionRequested();
		if(shouldUpdate(versionResult)){
			if(TextUtils.isEmpty(requestUrl)){
				// The flag must be cleared before this early return, or no later pull could start.
				isPulling = false;
				return;
			}
			String serverResult = HttpFetcher.fetch(requestUrl, timeoutMillis, retryCount);
			if(!TextUtils.isEmpty(serverResult)){
				try {
					JSONObject jsonObject = new JSONObject(serverResult);
					// Only a response that holds a data array is saved. The file, the data time
					// and the local version are updated together, so a bad payload leaves the old
					// cache and stamp in place.
					if(null != jsonObject && null != jsonObject.getJSONArray("data")){
						JsonFileStore.save(jsonObject, filePath);
						markDataRequested();
						saveLocalVersion(latestVersion);
					}
				} catch (JSONException e) {
					KrcmdLog.log(logTag + " json parse error");
				}
			}
		}
		isPulling = false;
	}
	
	private void markVersionRequested(){
		if(prefs != null){
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong(requestVersionKey, System.currentTimeMillis());
			editor.commit();
		}
	}
	
	private void markDataRequested(){
		if(prefs != null){
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong(requestDataKey, System.currentTimeMillis());
			editor.commit();
		}
	}
	
	/**
	 * 
	 * @param input
	 * @return true if input is empty or its version is newer than the local one,
	 * 		   false otherwise or if input cannot be parsed
	 */
	private boolean shouldUpdate(String input){
		// Empty input, such as a failed version fetch, defaults to true so the data is still
		// fetched; latestVersion then keeps its earlier value.
		boolean shouldUpdate = true;
		if(!TextUtils.isEmpty(input)){
			try {
				JSONObject jsonObject = new JSONObject(input).getJSONObject("data");
				// A missing cloudMsgEx key gives an empty string, which fails to parse, so the
				// method returns false.
				String serverVersionString = jsonObject.optString("cloudMsgEx");
				long serverVersion = dateFormat.parse(serverVersionString).getTime();
				
				String localVersionString = "";
				if(prefs != null){
					localVersionString = prefs.getString(localVersionKey, "");
				}
				// With no stored stamp, any server stamp that parses counts as newer. Otherwise
				// both stamps become milliseconds: a server stamp one second later returns true,
				// and an equal one returns false.
				if(TextUtils.isEmpty(localVersionString)){
					latestVersion = serverVersionString;
					return true;
				}
				long localValue = dateFormat.parse(localVersionString).getTime();
				if(serverVersion > localValue){
					latestVersion = serverVersionString;
					return true;
				}else{
					return false;
				}
			} catch (JSONException e) {
				return false;
			} catch (ParseException e) {
				return false;
			}
		}
		
		return shouldUpdate;
	}
	
	private void saveLocalVersion(String version){
		if(TextUtils.isEmpty(version)){
			return;
		}
		if(prefs != null){
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(localVersionKey, version);
			editor.commit();
		}
	}
	
	public String getFilePath(){
		// getDir creates the private rcmd directory if it is absent; the file name is fixed.
		return context.getApplicationContext().getDir("rcmd", Context.MODE_PRIVATE).getAbsolutePath() + File.separator + cacheFileName;
	}
	
	private String buildRequestParams() {
		StringBuilder requestParams = new StringBuilder();
		
		// add phonelanguage        		
		String phoneLanguage = RcmdActions.getLanguage(context) + "_" + RcmdActions.getCountry(context);
		// The underscore means this string is never empty, so the ? is always written and every
		// later parameter can start with &.
		if (!TextUtils.isEmpty(phoneLanguage)) {
			requestParams.append("?");
			requestParams.append("phonelanguage=");
			requestParams.append(phoneLanguage.replace(" ", ""));
		}
		
		// add cmlanguage        		
		String cmLanguage = TokenErrorDialogHelper.getCmLanguage(context);
		if (!TextUtils.isEmpty(cmLanguage)) {
			requestParams.append("&cmlanguage=").append(cmLanguage);
		}
		
		// add mcc        		
		String mcc = RcmdActions.getMcc(context);
		if (!TextUtils.isEmpty(mcc)) {
			requestParams.append("&mcc=").append(mcc);
		}
		
		// add mnc        		
		String mnc = RcmdActions.getMnc(context);
		if (!TextUtils.isEmpty(mnc)) {
			requestParams.append("&mnc=").append(mnc);
		}
		
		// add apkversion				
		String apkVersion = "" + RcmdActions.getVersionCode(context);
		// Built from a number, so this value is never empty and apkversion is always sent.
		if (!TextUtils.isEmpty(apkVersion)) {
			requestParams.append("&apkversion=").append(apkVersion.replace(" ", ""));
		}
		
		// add sdkversion				
		String sdkVersion = Build.VERSION.RELEASE;
		if (!TextUtils.isEmpty(sdkVersion)) {
			requestParams.append("&sdkversion=").append(sdkVersion.replace(" ", ""));
		}
		
		// add device
        String device = Build.MODEL;
		if (!TextUtils.isEmpty(device)) {
			requestParams.append("&device=").append(device.replace(" ", ""));
		}
        
        // add networkstate
        requestParams.append("&").append("networkstate=")
        	.append(AppEnv.isWifiConnected(context) ? "wifi" : "normal");
        
        // add channelid
        String channeldId = AppEnv.getChannelId();
		if (!TextUtils.isEmpty(channeldId)) {
			requestParams.append("&").append("channelid=").append(channeldId.replace(" ", ""));
		}
        
        // add pkg
        String pkg = RcmdActions.getPackageName(context);
		if (!(TextUtils.isEmpty(pkg))) {
			requestParams.append("&").append("pkg=").append(pkg.replace(" ", ""));
        }   
		
		// Only null is checked here, and spaces are not stripped, unlike most of the other values.
		String resolution = RcmdActions.getResolution(context);
		if (resolution != null) {
			requestParams.append("&" + "resolution=" + resolution);
		}   
		
		requestParams.append("&" + "mem_size=" + RcmdActions.formatMemorySize(RcmdActions.getTotalMemory(context)));
		requestParams.append("&" + "minsdk=" + Integer.toString(8));
		
		long trdMarket = RcmdActions.getTrdMarket(context);
		requestParams.append("&").append("trdmarket=").append(Long.toString(trdMarket));
		
		long currentTimeMillis = System.currentTimeMillis();
		requestParams.append("&").append("currenttime=").append(Long.toString(currentTimeMillis));
		
		return requestParams.toString();
	}
}
