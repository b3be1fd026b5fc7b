/*
 * Turns a WebView download request into a system download. The file name is taken from the
 * Content-Disposition header and cut down to a bare name, and a gallery dialog is shown for one
 * specific archive name before the URL is queued. On newer platforms the queueing goes through
 * DownloadManager with the page's cookies attached. On older ones a login URL is opened in an
 * outside browser instead. A start toast is shown after queueing whatever the outcome.
 */
package com.drarivik.cmbackupsdk.phototrims.ui.cmwebview;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.widget.Toast;

import com.drarivik.cmbackupsdk.BackupToast;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.phototrims.ui.web.WebEntry;
import com.drarivik.cmbackupsdk.phototrims.ui.widget.GalleryDownloadDialog;

import java.io.File;
import java.net.URI;

public class CMDownloadListener implements DownloadListener {
	
	/**
	 * Used only on the outside-browser path, where it is passed to WebEntry.getLoginUrl.
	 */
	public int downloadMode;
	public Context context;

	public CMDownloadListener(Context context,int downloadMode) {
		this.context = context;
		this.downloadMode = downloadMode;
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		if (TextUtils.isEmpty(contentDisposition) || TextUtils.isEmpty(url)) {
			return;
		}
		// Only the first exact-case prefix is removed, so a header without it keeps its whole text
		// as the name; for example "inline" becomes the name "inline".
		String oriFileName = contentDisposition.replaceFirst(
				"attachment; filename=", "");
		if (TextUtils.isEmpty(oriFileName)) {
			return;
		}

		// Surrounding double quotes are dropped before directory parts are cut, so "attachment;
		// filename=\"../x/photo.zip\"" gives "../x/photo.zip" and then "photo.zip". The length
		// check keeps a lone quote character from reaching substring(1, 0), which would throw.
		String fileName = toBaseName(oriFileName.length() > 1
				&& oriFileName.startsWith("\"") && oriFileName.endsWith("\"")
				? oriFileName.substring(1, oriFileName.length() - 1) : oriFileName);
		if (TextUtils.isEmpty(fileName)) {
			return;
		}

		//判断如果是zip，弹提醒dialog
		showZipPrompt(fileName);
		
		// 内部浏览器利用系统的DownloadManager下载;
		enqueueDownloadByApi(url, fileName);
		//开始下载提示
		BackupToast.makeText(context, context.getString(CmBackupSdkResourceIds.cmcloud_download_start), Toast.LENGTH_SHORT).show2();
		
	}
	
	/**
	 * Returns the DownloadManager id on newer platforms, or 1 or -1 for whether the outside
	 * browser opened; onDownloadStart ignores this value.
	 */
	private long enqueueDownloadByApi(String url, String fileName) {
		long result;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			result = enqueueWithManager(url, fileName);
		} else {
			// build request url.
			String newUrl = WebEntry.getLoginUrl(
					context, url, this.downloadMode);
			// open with browser.
			boolean isOpenSuc = WebEntry
					.openInExternalBrowser(context, newUrl);
			result = isOpenSuc ? 1 : -1;
		}
		return result;
	}
	
	@SuppressLint("NewApi")
	private long enqueueWithManager(String url, String fileName) {
		String host = "";
		long result;
		DownloadManager downloadManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

		// If the URL can't be parsed, host stays empty and the download is still queued, with the
		// cookie lookup made for that empty host.
		try {
			host = new URI(url).getHost();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String cookieStr = CookieManager.getInstance().getCookie(host);
		if (cookieStr != null) {
			// The cookie header is sent only when the WebView cookie store has cookies for the
			// host, with "; AcSe=0" appended to them.
			request.addRequestHeader("Cookie", cookieStr + "; AcSe=0");
		}

		request.allowScanningByMediaScanner();
		request.setNotificationVisibility(
				DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

		// Without mounted external storage no destination is set, so DownloadManager uses its own
		// default location.
		if (isExternalStorageMounted()) {
			String destPath = Environment.getExternalStorageDirectory()
					.getPath()
					+ "/"
					+ Environment.DIRECTORY_DOWNLOADS;

			File file = new File(destPath);
			if (!file.exists()) {
				// mkdir creates only the last directory level, not missing parents.
				file.mkdir();
			}

			request.setDestinationInExternalPublicDir(
					Environment.DIRECTORY_DOWNLOADS, fileName);
		}
		result = downloadManager.enqueue(request);
		return result;
	}
	
	private static String toBaseName(String name) {
		// File.getName keeps only the text after the last separator; "." and ".." are rejected
		// because they name directories rather than files.
		String baseName = new File(name).getName();
		if (baseName.equals(".") || baseName.equals("..")) {
			return "";
		}
		return baseName;
	}
	
	private boolean isExternalStorageMounted() {
		boolean isMounted = false;
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts, so read-only storage gives false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			isMounted = true;
		}
		return isMounted;
	}
	
	private void showZipPrompt(String fileName){
		// The name compare ignores case, so "cm_backup_gallery.zip" also shows the dialog.
		if (fileName != null && fileName.equalsIgnoreCase("CM_Backup_Gallery.ZIP")){
			new GalleryDownloadDialog(context).show();
		}
	}
}
