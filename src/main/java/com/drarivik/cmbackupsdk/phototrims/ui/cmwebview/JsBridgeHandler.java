package com.drarivik.cmbackupsdk.phototrims.ui.cmwebview;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.drarivik.cleanmaster.toast.StatisticsReporter;
import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.font.FontHolder;
import com.drarivik.cyrero.sdk.storage.BackupStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URLDecoder;

public class JsBridgeHandler {
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public WebResourceResponse interceptPhotoPreview(WebView view, String url) {
		WebResourceResponse result = null;

		if (url == null || url.length() == 0 || url == "" || Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		{
			return result;
		}
		// The marker is found case-insensitively, but the name is cut from the original URL, so
		// its case is kept.
		int index = url.toLowerCase().indexOf("cmbweb/photo/preview/hash/");
		if (-1 == index)
		{
			return result;
		}
		
		//获取文件的Path
		index += "cmbweb/photo/preview/hash/".length();
		url = url.substring(index);
		if (url.length() < 33)
		{
			return result;
		}
		
		String filePath = null;
		
		String md5 = url.substring(0, 33);
		filePath = BackupStorage.backupDir + "/" + md5;
		
		File file = new File(filePath);
		if (!file.exists())
		{
			return result;
		}
		
		try {
			
			FileInputStream in = new FileInputStream(file);
			// The open stream is handed to the response and is not closed here; the type is always
			// image/jpeg whatever the file holds.
			result = new WebResourceResponse("image/jpeg", "7bit", in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Commands are matched with contains in a fixed order, so the first branch whose marker
	 * appears anywhere in the URL wins. Unknown jsbridge commands and any URL containing "mailto"
	 * are dropped, and anything else is loaded into the view. The result is true except when a
	 * called hook returns false.
	 */
	public boolean dispatchJsBridgeUrl(WebView view, String url) {
		boolean result = true;

		if (url.contains("jsbridge://getTokenAndName")) {
			result = onTokenRequest(view, url);
		} else if (url.contains("jsbridge://goBackOrigin")) {
			result = onGoBackOrigin(view, url);
		} else if (url.contains("jsbridge://begin")) {
			result = onBegin(view, url);
		} else if (url.contains("jsbridge://fail")) {
			result = onFail(view, url);
		} else if (url.contains("jsbridge://success")) {
			result = onSuccess(view, url);
		} else if (url.contains("jsbridge://select")) {
			result = onSelect(view, url);
		} else if (url.contains("jsbridge://report")) {
			result = onReport(view, url);
		} else if (url.contains("jsbridge://loginRedirect/")) {
			result = onLoginRedirect(view, url);
		} else if (url.contains("jsbridge://redirect")) {
			result = onRedirect(view, url);
		} else if (url.contains("jsbridge://hookBackBtn")) {
			result = onHookBackBtn(view, url);
		} else if (url.contains("jsbridge://unHookBackBtn")) {
			result = onUnhookBackBtn(view, url);
		} else if (url.contains("jsbridge://goToPhotoTrim")) {
			result = onGoToPhotoTrim(view, url);
		} else if (url.contains("jsbridge://feedBack")) {
			result = onFeedBack(view, url);
		} else if (url.contains("jsbridge://removeLoading")) {
			result = onRemoveLoading(view, url);
		} else if (url.contains("jsbridge://proantitheftfeedBack")) {
			result = reportAntiTheft();
		} else if (url.contains("jsbridge://skipToBrowserCloud")) {
			result = openCloudInBrowser();
		}
		else if(url.contains("jsbridge://")||url.contains("mailto")){
			//nothing do;
		}
		else {
			view.loadUrl(url);
		}

		return result;
	}
	
	
	/**
	 * 获取Token请求
	 * jsbridge://getTokenAndName
	 */
	public boolean onTokenRequest(WebView view, String url){
		return true;
	}
	
	/**
	 * 返回原始页面
	 * jsbridge://goBackOrigin
	 */
	public boolean onGoBackOrigin(WebView view, String url){
		return true;
	}
	
	/**
	 * 开始
	 * jsbridge://begin
	 */
	public boolean onBegin(WebView view, String url){
		return true;
	}
	
	/**
	 * 成功
	 * jsbridge://success
	 */
	public boolean onSuccess(WebView view, String url){
		return true;
	}

	/**
	 * 失败
	 * jsbridge://fail
	 */
	public boolean onFail(WebView view, String url){
		return true;
	}
	
	/**
	 * 选择
	 * jsbridge://select
	 */
	public boolean onSelect(WebView view, String url){
		return true;
	}
	
	/**
	 * jsbridge://report
	 */
	public boolean onReport(WebView view, String url){
		return true;
	}
	
	/**
	 * jsbridge://loginRedirect/ 
	 */
	public boolean onLoginRedirect(WebView view, String url){
		return true;
	}
	
	/**
	 * 重定向
	 * jsbridge://redirect/
	 */
	public boolean onRedirect(WebView view, String url){
		return true;
	}
	
	/**
	 * 对重定向的url进行解码
	 */
	public String decodeRedirectUrl(String url){
		String[] tmpList = url.split("jsbridge://redirect/");
		return URLDecoder.decode(tmpList[1]);
	}
	
	/**
	 * 不拦截系统Back事件
	 * jsbridge://unHookBackBtn
	 */
	public boolean onUnhookBackBtn(WebView view, String url){
		return true;
	}
	
	/**
	 * 拦截系统Back事件
	 * jsbridge://hookBackBtn
	 */
	public boolean onHookBackBtn(WebView view, String url){
		return true;
	}
	
	/**
	 * 跳转到照片
	 * jsbridge://goToPhotoTrim
	 */
	public boolean onGoToPhotoTrim(WebView view, String url){
		return true;
	}
	
	/**
	 * 跳转反馈
	 * jsbridge://feedBack
	 */
	public boolean onFeedBack(WebView view, String url){
		return true;
	}
	
	/**
	 * 隐藏页面加载中的view
	 */
	public boolean onRemoveLoading(WebView view, String url){
		
		return true;
	}
	
	/**
	 * 让webview加载某个url
	 */
	public boolean onLoadUrl(String url){
		return true;
	}
	
	/**
	 * 发送token参数
	 */
	public boolean sendToken(WebView view,TokenParams tokenParams){
		// Example result: "javascript:onGetToken('name','mail','id','google','ver','0')", with
		// arguments in the order buildTokenArgs writes them.
		String paramStr = buildTokenArgs(tokenParams);
		
		if (view == null) return false;
		// In this class onLoadUrl does nothing and returns true, so the script only runs when a
		// subclass routes it to a WebView.
		return this.onLoadUrl("javascript:onGetToken(" + paramStr + ")");
	}
	
	private String buildTokenArgs(TokenParams tokenParams) {
        StringBuilder sb = new StringBuilder();
        sb.append("'").append(escapeJsArg(tokenParams.getUserName())).append("',");
        sb.append("'").append(escapeJsArg(tokenParams.getUserEmail())).append("',");
        sb.append("'").append(escapeJsArg(tokenParams.getDeviceId())).append("',");
        sb.append("'").append(escapeJsArg(tokenParams.getLoginType())).append("',");
        sb.append("'").append(escapeJsArg(tokenParams.getAppVersion())).append("',");
        sb.append("'").append(escapeJsArg(tokenParams.getPageIndex())).append("'");
        
        return sb.toString();
    }

	// 转义后可安全放入单引号包裹的JS字符串
	private static String escapeJsArg(String value) {
		// Backslashes are doubled first so the backslashes added for quotes and line breaks aren't
		// doubled again; e.g. a'b becomes a\'b. A null value becomes the text "null".
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * 通知Web点击了系统Back按钮
	 */
	public boolean notifyBackButtonClick(WebView view){
		if (view == null) return false;
		
		// The onLoadUrl result is ignored, so any non-null view gives true.
		this.onLoadUrl("javascript:backBtnClick()");
		return true;
	}
	
	private boolean reportAntiTheft() {
		// Reads two values from FontHolder and passes them to StatisticsReporter.report with the
		// application context.
		String pkgName = FontHolder.getFontName();
		String engineName = FontHolder.getFontVariant();
		StatisticsReporter.report(BackupSdk.appContext, engineName, pkgName,
				null);
		return true;
	}
	
	private boolean openCloudInBrowser(){
		// NEW_TASK is needed because an application context is not an activity. A failure to start
		// is ignored, and true is returned even when appContext is null.
		if (BackupSdk.appContext != null) {
			String uri = "https://backup-service.example/";
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(uri));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				BackupSdk.appContext.startActivity(intent);
			} catch (Exception e) {
			}
		}
		return true;
	}
}
