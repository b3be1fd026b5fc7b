/*
 * Connects bridge calls from the web page to CMWebViewActivity. Most overrides act on the
 * activity, by finishing it, opening a browser, starting feedback, hiding the loading view or
 * refreshing user space, and then return the base result. onLoadUrl is the route by which the base
 * class's token and back-button scripts reach the activity's WebView. The back-key flag is written
 * while holding the activity's monitor.
 */
package com.drarivik.cmbackupsdk.phototrims.ui.cmwebview;

import android.webkit.WebView;

import com.drarivik.cmbackupsdk.phototrims.ui.web.WebEntry;
import com.drarivik.cyrero.activity.EntryPage;
import com.drarivik.cyrero.activity.FeedBackActivity;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;

public class CMWebViewHandler extends JsBridgeHandler {
	final CMWebViewActivity activity;

	public CMWebViewHandler(CMWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTokenRequest(WebView view, String url) {
		// Only pages of the app's own cloud site get the token.
		String pageUrl = view.getUrl();
		// The check uses the page's current URL, not the bridge URL, and is a plain prefix match
		// against WebEntry.getBaseUrl.
		if (pageUrl != null && pageUrl.startsWith(WebEntry.getBaseUrl(activity))) {
			sendToken(view, activity.mWebViewParam);
		}
		return super.onTokenRequest(view, url);
	}

	@Override
	public boolean onRedirect(WebView view, String url) {
		
		//jsbridge://redirect/
		 String decodedUrl = decodeRedirectUrl(url);
		 activity.openUrlInBrowser(decodedUrl);
		
		return super.onRedirect(view, url);
	}

	@Override
	public boolean onGoBackOrigin(WebView view, String url) {
		activity.finish();
		return super.onGoBackOrigin(view, url);
	}

	@Override
	public boolean onHookBackBtn(WebView view, String url) {
		// The flag is written under the activity's lock, so it is ordered with any other code that
		// synchronizes on the same activity.
		synchronized (this.activity) {
			this.activity.mIsPageHookBackKey = true;
		}
		return super.onHookBackBtn(view, url);
	}

	@Override
	public boolean onUnhookBackBtn(WebView view, String url) {
		synchronized (this.activity) {
			this.activity.mIsPageHookBackKey = false;
		}
		return super.onUnhookBackBtn(view, url);
	}

	@Override
	public boolean onGoToPhotoTrim(WebView view, String url) {
		activity.gotoPhotoTrimsActivity();
		return super.onGoToPhotoTrim(view, url);
	}

	@Override
	public boolean onFeedBack(WebView view, String url) {
		activity.startActivity(FeedBackActivity.getLaunchIntent(activity,
				EntryPage.CMS_WEBVIEW, false, false, false, ""));

		return super.onFeedBack(view, url);
	}
	@Override
	public boolean onRemoveLoading(WebView view, String url){
		activity.hideLoading();
		return super.onRemoveLoading(view, url);
	}
	
	@Override
	public boolean onLoadUrl(String url){
		return this.activity.loadUrl(url);
	}

	@Override
	public boolean onSuccess(WebView view, String url) {
		this.activity.updateUserSpace();
		// The guide count is set to the fixed value 3 after each success.
		CmbSdkPrefs.getInstance().setKeyGoogleWalletGuideCount(3);

		return super.onSuccess(view, url);
	}
}
