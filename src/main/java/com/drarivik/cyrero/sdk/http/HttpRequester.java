/*
 * Sends the SDK's HTTP requests through one shared, lazily built Apache HttpClient, with retries,
 * manual redirects and result codes where 0 means success and negative values mean local failures.
 * Every entry point builds or receives a Request, wraps its body or response stream in progress,
 * mark/reset and per-request stream layers, and runs it through invokeHttpRequest. Progress and
 * start/end states go to the task's callback through an EventDispatcher, carried in TransferTask
 * objects. In-flight requests are kept in static sets keyed by an int type so cancelRequests can
 * abort them from another thread. The three host URLs are fixed once, when the class loads, from
 * an optional init.xml setting.
 */
package com.drarivik.cyrero.sdk.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.TextUtils;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.callback.ProgressListener;
import com.drarivik.cyrero.sdk.platform.SdkRegistry;
import com.drarivik.cyrero.sdk.g.reader.EntityReader;
import com.drarivik.cyrero.sdk.g.reader.FileCrypto;
import com.drarivik.cyrero.sdk.http.request.BaseTask;
import com.drarivik.cyrero.sdk.http.request.FileTask;
import com.drarivik.cyrero.sdk.http.request.HttpHeaders;
import com.drarivik.cyrero.sdk.http.request.ResponseHolder;
import com.drarivik.cyrero.sdk.http.request.Request;
import com.drarivik.cyrero.sdk.http.request.RequestData;
import com.drarivik.cyrero.sdk.http.request.StreamTask;
import com.drarivik.cyrero.sdk.http.request.TimedValue;
import com.drarivik.cyrero.sdk.http.request.UploadTask;
import com.drarivik.cyrero.sdk.http.stream.ClientInputStream;
import com.drarivik.cyrero.sdk.http.stream.DigestInputStream;
import com.drarivik.cyrero.sdk.http.stream.EncryptingStream;
import com.drarivik.cyrero.sdk.http.stream.InputSource;
import com.drarivik.cyrero.sdk.http.stream.MarkableInputStream;
import com.drarivik.cyrero.sdk.http.stream.ProgressInputStream;
import com.drarivik.cyrero.sdk.http.stream.RequestInputStream;
import com.drarivik.cyrero.sdk.transfer.EventDispatcher;
import com.drarivik.cyrero.sdk.transfer.TransferTask;
import com.drarivik.cyrero.sdk.report.PicRestoreFailReport;
import com.drarivik.cyrero.sdk.settings.XmlPreferences;
import com.drarivik.cyrero.sdk.user.CodecUtil;
import com.drarivik.cyrero.sdk.user.hash.HashUtil;
import com.drarivik.cyrero.sdk.user.HexEncoder;
import com.drarivik.cyrero.sdk.user.OperationResult;
import com.drarivik.cyrero.sdk.user.RequestUtils;
import com.drarivik.user.core.common.util.StringUtils;
import com.drarivik.cyrero.sdk.file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.NoSuchPaddingException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * Instances hold no fields; the HTTP client, the pending-request sets and the host URLs are static
 * and shared by all instances and threads.
 */
public class HttpRequester {

	/**
	 * Created on first use by getHttpClient and then reused; guarded by that method's class-level
	 * lock.
	 */
	private static HttpClient sharedClient = null;

	// In-flight requests per request type, kept so they can be aborted.
	private static final Set<HttpUriRequest> pendingRequestsType7 = new HashSet<HttpUriRequest>();
	private static final Set<HttpUriRequest> pendingRequestsType3 = new HashSet<HttpUriRequest>();
	private static final Set<HttpUriRequest> pendingRequestsType1 = new HashSet<HttpUriRequest>();
	private static final Set<HttpUriRequest> pendingRequestsType2 = new HashSet<HttpUriRequest>();
	private static final Set<HttpUriRequest> pendingRequestsType8 = new HashSet<HttpUriRequest>();
	private static final Set<HttpUriRequest> pendingRequestsTypeNeg1 = new HashSet<HttpUriRequest>();

	/**
	 * Each is computed once in the static block below, so a changed init.xml takes effect only
	 * after the process restarts.
	 */
	public static final String baseUrl;
	public static final String cmBackupUrl;
	public static final String tBackupUrl;

	static {
		// Each resolver reads init.xml on its own, so the file is parsed three times when the
		// class loads.
		baseUrl = resolveBaseUrl();
		cmBackupUrl = resolveBackupHostUrl();
		tBackupUrl = resolveSecondaryHostUrl();
	}

	/**
	 * Maps the cause of a wrapped network failure to an error code.
	 */
	private int resolveErrorCode(RuntimeException e) {
		// Starts from -24000 for any cause not listed. A wrapped SocketTimeoutException gives -7
		// and an UnknownHostException gives -4. ConnectTimeoutException is tested before
		// SocketTimeoutException and SocketException because of how the checks are ordered.
		int code = -24000;
		if (e.getCause() instanceof NoHttpResponseException) {
			code = -5;
		} else if (e.getCause() instanceof ConnectTimeoutException) {
			code = -6;
		} else if (e.getCause() instanceof SocketTimeoutException) {
			code = -7;
		} else if (e.getCause() instanceof SocketException) {
			code = -8;
		} else if (e.getCause() instanceof UnknownHostException) {
			code = -4;
		}
		return code;
	}

	/**
	 * Types other than 2, 8, 1, 7, 3 and -1 have no set and are silently not tracked, so they
	 * cannot be cancelled. A null request, as passed from the finally block when building it
	 * failed, is ignored.
	 */
	private void addPendingRequest(int type, HttpUriRequest request) {
		if (request == null) {
			return;
		}
		Set<HttpUriRequest> type_data = null;
		if (type == 2) {
			type_data = pendingRequestsType2;
		} else if (type == 8) {
			type_data = pendingRequestsType8;
		} else if (type == 1) {
			type_data = pendingRequestsType1;
		} else if (type == 7) {
			type_data = pendingRequestsType7;
		} else if (type == 3) {
			type_data = pendingRequestsType3;
		} else if (type == -1) {
			type_data = pendingRequestsTypeNeg1;
		}
		if (type_data != null) {
			synchronized (type_data) {
				type_data.add(request);
			}
		}
	}

	/**
	 * Called from invokeHttpRequest's finally block, so an attempt leaves its set whether it
	 * returned, threw or continued to retry.
	 */
	private void removePendingRequest(int type, HttpUriRequest request) {
		if (request == null) {
			return;
		}
		Set<HttpUriRequest> type_data = null;
		if (type == 2) {
			type_data = pendingRequestsType2;
		} else if (type == 8) {
			type_data = pendingRequestsType8;
		} else if (type == 1) {
			type_data = pendingRequestsType1;
		} else if (type == 7) {
			type_data = pendingRequestsType7;
		} else if (type == 3) {
			type_data = pendingRequestsType3;
		} else if (type == -1) {
			type_data = pendingRequestsTypeNeg1;
		}
		if (type_data != null) {
			synchronized (type_data) {
				type_data.remove(request);
			}
		}

	}

	/**
	 * Static so it can be called without an instance. An unknown type or an empty set returns at
	 * once.
	 */
	public static void cancelRequests(int type) {
		Set<HttpUriRequest> type_data = null;
		if (type == 2) {
			type_data = pendingRequestsType2;
		} else if (type == 8) {
			type_data = pendingRequestsType8;
		} else if (type == 1) {
			type_data = pendingRequestsType1;
		} else if (type == 7) {
			type_data = pendingRequestsType7;
		} else if (type == 3) {
			type_data = pendingRequestsType3;
		} else if (type == -1) {
			type_data = pendingRequestsTypeNeg1;
		}

		if (type_data == null || type_data.isEmpty()) {
			return;
		}

		synchronized (type_data) {
			final Iterator<HttpUriRequest> itr = type_data.iterator();
			while (itr.hasNext()) {
				HttpUriRequest req = itr.next();
				// Aborting makes the blocked execute or stream read in the owning thread fail,
				// usually with an IOException. invokeHttpRequest turns that into -15 if the task
				// is also marked cancelled.
				if (req != null && !req.isAborted()) {
					req.abort();
				}
			}
			// The set is emptied after aborting; removePendingRequest on these requests later is
			// then a harmless no-op.
			type_data.clear();
		}
	}

	/**
	 * is the http code a redirect
	 */
	private boolean isRedirect(HttpResponse response) {
		// Only 307, 302 and 301 count; any other 3xx, such as 303, falls through to the
		// non-success path.
		final int status = response.getStatusLine().getStatusCode();
		return (status == HttpStatus.SC_TEMPORARY_REDIRECT)
				|| (status == HttpStatus.SC_MOVED_TEMPORARILY)
				|| (status == HttpStatus.SC_MOVED_PERMANENTLY);
	}

	/**
	 * is the http code in the success range (2xx)
	 */
	private boolean isSuccessResponse(HttpResponse response) {
		// Integer division maps 200 to 299 to 2, so a 206 partial answer to a Range request counts
		// as success.
		return (response.getStatusLine().getStatusCode() / 100) == 2;
	}


	private static HttpClient createHttpClient() {
		DefaultHttpClient refHttpClient = null;
		final BasicHttpParams params = new BasicHttpParams();
		// A pooled connection is awaited for at most 5 seconds, with 200 connections overall and
		// 50 per host.
		ConnManagerParams.setTimeout(params, 5000L);
		ConnManagerParams.setMaxTotalConnections(params, 200);
		ConnManagerParams.setMaxConnectionsPerRoute(params,
				new ConnPerRouteBean(50));
		// Reads block for at most 60 seconds and connects for at most 15 seconds.
		HttpConnectionParams.setSoTimeout(params, 60000);
		HttpConnectionParams.setConnectionTimeout(params, 15000);
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setTcpNoDelay(params, true);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		HttpProtocolParams.setUseExpectContinue(params, true);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		// Automatic redirects are off because invokeHttpRequest follows Location itself and limits
		// how many it follows.
		HttpClientParams.setRedirecting(params, false);
		try {
			final SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			SSLSocketFactory sslSocketFactory = SSLSocketFactory
					.getSocketFactory();
			registry.register(new Scheme("https", sslSocketFactory, 443));
			ReapingConnManager manager = new ReapingConnManager(params,
					registry);
			// The client uses a ReapingConnManager and the params built above.
			refHttpClient = new ReapingHttpClient(manager, params);
		} catch (Exception e) {
			// If building the custom client throws, a default client is used instead, without any
			// of the params above; the interceptors are still added.
			refHttpClient = new DefaultHttpClient();
		}
		// Request intercepts
		refHttpClient.addRequestInterceptor(new RequestHeaderInterceptor());
		// Both interceptors are added whichever client was built.
		refHttpClient.addResponseInterceptor(new ResponseHeaderInterceptor());
		return refHttpClient;
	}

	/**
	 * Synchronized so concurrent first calls create only one client.
	 */
	private static synchronized HttpClient getHttpClient() {
		if (sharedClient == null) {
			sharedClient = createHttpClient();
		}
		return sharedClient;
	}

	/**
	 * The default host is assigned before anything that can throw, so any failure reading the
	 * context or init.xml still returns it.
	 */
	private static String resolveBaseUrl() {
		String ret = null;
		try {
			ret = "https://storage.service.example/v1";
			Context context = SdkRegistry.getContextProvider().getContext();
			final String cfgPath = context.getExternalFilesDir(null) + "/init.xml";
			XmlPreferences pf = new XmlPreferences(cfgPath, context);
			// A missing key gives 0, and 0 or any value outside 1 to 9 keeps the default host.
			int netaddr = pf.getInt("netaddr", 0);
			if (netaddr == 1) {
				ret = "https://storage.service.example:51000/v1";
			} else if (netaddr == 2) {
				ret = "http://10.20.220.117:80/v1";
			} else if (netaddr == 3) {
				ret = "http://203.0.113.1/v1";
			} else if (netaddr == 4) {
				ret = "http://203.0.113.1:51000/v1";
			} else if (netaddr == 5) {
				ret = "http://203.0.113.2/v1";
			} else if (netaddr == 6) {
				ret = "http://203.0.113.2:51000/v1";
			} else if (netaddr == 7) {
				ret = "http://203.0.113.3:51000/v1";
			} else if (netaddr == 8) {
				ret = "http://203.0.113.4:51000/v1";
			} else if (netaddr == 9) {
				ret = "http://203.0.113.5:51000/v1";
			}
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Setting netaddr 1 is the only one that changes this host, adding a port; other values and
	 * read failures keep the plain host.
	 */
	private static String resolveBackupHostUrl() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("https://storage.service.example");
		try {
			Context context = SdkRegistry.getContextProvider().getContext();
			final String cfgPath = context.getExternalFilesDir(null) + "/init.xml";
			XmlPreferences pf = new XmlPreferences(cfgPath, context);
			int netaddr = pf.getInt("netaddr", 0);
			if (netaddr == 1) {
				buffer.append(":51000");
			}
		} catch (Exception e) {
		}
		return buffer.toString();
	}

	/**
	 * Built the same way as the backup host, with a different host and port.
	 */
	private static String resolveSecondaryHostUrl() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("https://transfer.service.example");
		try {
			Context context = SdkRegistry.getContextProvider().getContext();
			final String cfgPath = context.getExternalFilesDir(null) + "/init.xml";
			XmlPreferences pf = new XmlPreferences(cfgPath, context);
			int netaddr = pf.getInt("netaddr", 0);
			if (netaddr == 1) {
				buffer.append(":9553");
			}
		} catch (Exception e) {
		}
		return buffer.toString();
	}

	/**
	 * Returns false, not an exception, when the connectivity lookup fails, because the lookup then
	 * yields null.
	 */
	public static boolean isNetworkAvailable(Context context) {
		return isNetworkInfoUsable(getActiveNetworkInfo(context));
	}

	/**
	 * Whether the network is available and connected.
	 * 
	 * @param networkInfo
	 * @return true if usable, otherwise false
	 */
	private static boolean isNetworkInfoUsable(NetworkInfo networkInfo) {
		// Both checks are needed: a network can be available yet not connected.
		return networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
	}

	// Safe wrapper; returns null if the lookup fails.
	private static NetworkInfo getActiveNetworkInfo(Context context) {
		NetworkInfo activeNetworkInfo = null;
		try {
			final ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			activeNetworkInfo = connMgr.getActiveNetworkInfo();
		} catch (Exception e) {
		}
		return activeNetworkInfo;
	}

	/**
	 * The host header is left unset and no progress listener is given.
	 */
	@Deprecated
	public int postForm(String host, List<BasicNameValuePair> params,
			ResponseHolder resp, int type) {
		return postForm(null, host, params, resp, type, null);
	}

	@Deprecated
	public int postForm(String headerHost, String url,
			List<BasicNameValuePair> params, ResponseHolder resp, int type) {
		return postForm(headerHost, url, params, resp, type, null);
	}

	@Deprecated
	public int postForm(String headerHost, String url,
			List<BasicNameValuePair> params, ResponseHolder resp, int type,
			ProgressListener listener) {
		final UploadTask task = new UploadTask();
		final Request<UploadTask> request = createRequest(task, HttpMethod.POST);
		request.setUrl(url);

		// An empty or null headerHost keeps the host taken from the URL.
		if (!TextUtils.isEmpty(headerHost)){
			request.addHeader("host", headerHost);
		}

		for (final BasicNameValuePair param : params) {
			request.addParam(param.getName(), param.getValue());
		}
		// Uses the caller's type, so the request can be cancelled with cancelRequests(type).
		return invokeHttpRequest(request, resp, type, listener);
	}

	@SuppressWarnings("unchecked")
	public int postDatas(Request<?> request, ResponseHolder resp) {
		// The start state 2 is reported before any checks, so even an invalid request emits a
		// start and then an end with its error code.
		int ret = 0;
		final EventDispatcher dispatcher = EventDispatcher.create(request
				.getTask().getCallback());
		reportTransfer(dispatcher, 2, 0);
		String url = request.getUrl();
		InputStream inputStream = request.getBody();
		if (request == null || TextUtils.isEmpty(url)) {
			Logger.error(LogModule.alone, "postDatas url or inputStream is empty");
			ret = -14;
			reportTransfer(dispatcher, 8, ret);
			return ret;
		}
		if (inputStream != null) {
			InputStream stream = inputStream;
			if (dispatcher != null) {
				// The progress wrapper is innermost, so it counts bytes as they are read from the
				// caller's stream, below the mark buffer.
				stream = new ProgressInputStream(stream, dispatcher);
			}
			if (!stream.markSupported()) {
				// A stream without mark support gets a 128 KB (131072-byte) buffer, so
				// invokeHttpRequest can reset it to resend the body on a retry.
				stream = new MarkableInputStream(stream, 131072);
			}
			RequestInputStream requestInputStream = new RequestInputStream(stream,
					request);
			request.setBody(requestInputStream);
		}
		// A task cancelled before sending returns -15 without touching the network and without
		// reporting an end state.
		if (request.getTask().isCancelled()) {
			ret = -15;
		} else {
			ret = executeRequest(request, resp);
		}
		return ret;
	}

	@Deprecated
	public int getData(String url, ResponseHolder resp,
			com.drarivik.cyrero.sdk.transfer.ProgressListener listener, int type) {
		final FileTask task = new FileTask();
		final Request<FileTask> request = createRequest(task, HttpMethod.GET);
		request.setUrl(url);
		request.setOptions(listener);
		return invokeHttpRequest(request, resp, type, null);
	}

	/**
	 * Downloads into the file at task.getUrl(), resuming a block with a Range header and
	 * decrypting mode-1 data. It tries up to three times when writing fails and reports an end
	 * state of 4, 128 or 8. The request must carry a FileTask, since the cast is unchecked.
	 */
	public int getDatas(Request<?> request, ResponseHolder resp) {
		int ret = 0;
		OperationResult modifyInfo = OperationResult.SUCCESS;
		@SuppressWarnings("unchecked")
		final Request<FileTask> fileRequest = (Request<FileTask>) request;
		final FileTask task = (FileTask) fileRequest.getTask();
		final EventDispatcher dispatcher = EventDispatcher.create(task
				.getCallback());
		reportTransfer(dispatcher, 2, 0);
		if (TextUtils.isEmpty(request.getUrl())) {
			ret = -14;
			Logger.error(LogModule.alone, "getDatas request or url is empty");
			reportTransfer(dispatcher, 8, ret);
			return ret;
		}
		// A block transfer starts at its transferred size, and after a cut attempt, after what the
		// file then holds.
		final long[] range = task.getRange();
		long from = range != null ? range[0] : 0L;
		// An encrypted file (mode 1) is stored padded, longer than its block's plain size, so it is
		// asked for up to its end, as is a block of unknown size (an end of -1 or less).
		final boolean toEnd = range == null || range[1] <= range[0]
				|| (task.getTimeout() != null && task.getTimeout().getMode() == 1);
		// Counts write attempts; a failed HTTP call does not loop here but returns at once, since
		// invokeHttpRequest has its own retries.
		int attempt = 0;
		boolean success = false;
		do {
			attempt += 1;
			if (request.getTask().isCancelled()) {
				ret = -15;
				Logger.info(LogModule.alone, "getDatas request is cancel");
				return ret;
			}
			if (range != null) {
				// Asks for the rest of the block after the whole 4 KB blocks the file holds;
				// progress counts on from there (WorkerCallback, 32).
				from = Math.min(from, new File(task.getUrl()).length() / 0x1000 * 0x1000);
				// For a block with range [0, 65536) whose file already holds 10000 bytes, from
				// becomes 8192 and the header reads bytes=8192-65535. With toEnd the end is left
				// open, as in bytes=8192-.
				request.addHeader("Range", "bytes=" + from + "-" + (toEnd ? "" : String.valueOf(range[1] - 1L)));
				// The dispatched TransferTask carries the bytes already on disk for this block,
				// from - range[0], so progress starts from there rather than from zero.
				final TransferTask pass = new TransferTask(from - range[0]);
				pass.setBufferSize(32);
				if (dispatcher != null) {
					dispatcher.dispatch(pass);
				}
			}
			// Any non-zero code, including a non-2xx status or -15, ends the method here with an
			// end state of 8; only write failures are retried.
			ret = executeRequest(request, resp);
			if (ret != 0) {
				Logger.error(LogModule.alone, "getDatas invokeHttpRequest resultCode = " + ret);
				reportTransfer(dispatcher, 8, ret);
				return ret;
			}
			// The body is expected as a stream in the holder; the holder's attempts field decides
			// in invokeHttpRequest whether a stream or a byte array is stored.
			final InputStream is = resp.getStream();
			if (is != null) {
				// ClientInputStream is given the shared client; the progress layer is added only
				// when there is a callback.
				InputSource inputSource = new ClientInputStream(is,
						getHttpClient());
				if (dispatcher != null) {
					inputSource = new ProgressInputStream(inputSource,
							dispatcher);
				}
				final RequestInputStream requestInputStream = new RequestInputStream(
						inputSource, request);
				resp.setStream(requestInputStream);
				final String saveFilePath = task.getUrl();
				if (TextUtils.isEmpty(saveFilePath)) {
					ret = -14;
					Logger.error(LogModule.alone, "getDatas saveFilePath is empty");
					reportTransfer(dispatcher, 8, ret);
					return ret;
				}
				final TimedValue timeoutData = task.getTimeout();
				final int timeOutType = timeoutData != null ? timeoutData.getMode() : 0;
				try {
					// Cuts the file to the resume point before writing, so bytes from a cut-off
					// attempt past that point are dropped. Without a range the file is emptied.
					keepFirst(saveFilePath, range != null ? from : 0L);
					if (1 == timeOutType) {
						modifyInfo = FileCrypto.writeAndDecrypt(requestInputStream, saveFilePath, timeoutData);
					} else {
						FileUtils.writeStreamToPath(requestInputStream, saveFilePath);
					}
					// Success ends the loop; with a range, from keeps the value used for this
					// pass.
					success = true;
				} catch (IOException ie) {
					// retry only while the task has not been cancelled
					success = task.isCancelled();
					if (1 == timeOutType) {
						PicRestoreFailReport.create(10013,
								(ie != null ? ie.getMessage() : ""),
								saveFilePath).submit();
					}
					ret = -10;
					// Long.MAX_VALUE makes the next pass's Math.min pick the file's current length
					// rounded down to a 4 KB boundary, resuming after what was written.
					from = Long.MAX_VALUE;
				}
			} else {
				// A success response with no stream writes nothing and still counts as success.
				success = true;
			}
		} while ((!success) && (attempt < 3));
		// After three failed writes ret stays -10 and the end state is 8.
		if (ret == 0) {
			// The decrypting writer reports REPAIRED through modifyInfo; that case is ended with
			// state 128 instead of 4.
			if (modifyInfo == OperationResult.REPAIRED) {
				reportTransfer(dispatcher, 128, ret);
			} else {
				reportTransfer(dispatcher, 4, ret);
			}
		} else {
			reportTransfer(dispatcher, 8, ret);
		}
		return ret;
	}

	/** Cuts an existing file to its first bytes; the writers of getDatas append after them. */
	private static void keepFirst(String path, long length) throws IOException {
		// A missing file is left absent, and the writer creates it; an existing longer file is
		// cut, and a shorter one is extended.
		if (new File(path).exists()) {
			RandomAccessFile file = new RandomAccessFile(path, "rw");
			try {
				file.setLength(length);
			} finally {
				file.close();
			}
		}
	}

	/**
	 * Sends the byte array as a PUT and, when etagStr is given, checks that the returned ETag,
	 * without quotes, equals it.
	 */
	@Deprecated
	public int putData(String headerHost, String url, byte[] data,
			String etagStr, ResponseHolder resp, int type) {
		final StreamTask<Object> task = new StreamTask<Object>();
		final Request<StreamTask<Object>> request = createRequest(task,
				HttpMethod.PUT);
		request.setUrl(url);

		if (!TextUtils.isEmpty(headerHost)){
			request.addHeader("host", headerHost);
		}

		request.setBytes(data);
		int ret = invokeHttpRequest(request, resp, type, null);
		if (ret == 0 && !TextUtils.isEmpty(etagStr)) {
			final Map<?, ?> respHeader = resp.getHeaders();
			// Reads the ETag key as stored by invokeHttpRequest, which already cleans the value,
			// so a missing or different tag gives -9 even though the upload succeeded.
			final String respEtag = (String) respHeader.get("ETag");
			if (TextUtils.isEmpty(respEtag) || !(respEtag.replace("\"", "").equals(etagStr))) {
				ret = -9;
			}
		}
		return ret;
	}

	/**
	 * Uploads the task's stream with PUT to the URL held in the task's name, optionally encrypting
	 * and hashing it on the way, and reports start and end states.
	 */
	public int putDatas(StreamTask<?> task, ResponseHolder resp) {
		int ret = 0;
		final EventDispatcher dispatcher = EventDispatcher.create(task
				.getCallback());
		reportTransfer(dispatcher, 2, 0);
		String taskName = task.getName();
		InputStream stream = task.getStream();
		// With a stream present but a missing name the stream is closed and -14 returned. With no
		// stream, the code becomes -25 when the task and name are present.
		if (taskName == null || task == null || stream == null) {
			ret = -14;
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (task != null && taskName != null) {
				ret = -25;
			}
			reportTransfer(dispatcher, 8, ret);
			return ret;
		}
		final Request<?> request = createRequest(task, HttpMethod.PUT);
		request.setUrl(taskName);
		final HttpHeaders headers = new HttpHeaders();
		final long contentLength = task.getLength();
		// A length of -1 means unknown, so no Content-Length is set.
		if (contentLength != -1L) {
			headers.setContentLength(contentLength);
		}
		// The octet-stream content type is set only when the task has no location.
		if (task.getLocation() == null) {
			headers.setContentType("application/octet-stream");
		}
		final TimedValue timeoutData = task.getTimeout();
		final int timeOutType = timeoutData != null ? timeoutData.getMode() : 0;
		// In mode 1 the declared length is changed to the length expected after encryption, since
		// the body is encrypted on the fly.
		if (1 == timeOutType) {
			final long originLength = headers.getContentLength();
			// small encrypted uploads are padded to the next 16-byte boundary
			if (originLength <= 512 * 1024) {
				// Always adds 1 to 16 bytes: 100 becomes 112, and an aligned 32 becomes 48. Bodies
				// over 512 KB keep their declared length.
				final long modifyLength = originLength + (16 - originLength % 16);
				headers.setContentLength(modifyLength);
			}
		}
		applyHeaders(request, headers);
		DigestInputStream digestInputStream = null;
		// EncryptingStream wraps the source; any failure to build it leaves encrypted null and is
		// handled below.
		if (1 == timeOutType) {
			InputStream encrypted = null;
			try {
				encrypted = new EncryptingStream(stream, request, timeoutData);
				stream = encrypted;
			} catch (InvalidKeyException e) {
			} catch (NoSuchAlgorithmException e) {
			} catch (NoSuchPaddingException e) {
			} catch (Exception e) {
			}
			// Without a cipher stream the source is closed and -14 reported, rather than uploading
			// plain data in mode 1.
			if (encrypted == null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				ret = -14;
				reportTransfer(dispatcher, 8, ret);
				return ret;
			}
			// The digest is taken over the encrypted bytes, since it wraps the cipher stream.
			digestInputStream = new DigestInputStream(stream);
			stream = digestInputStream;
		}
		final EventDispatcher eventDispatch = dispatcher;
		if (eventDispatch != null) {
			stream = new ProgressInputStream(stream, eventDispatch);
		}
		// The same 128 KB mark buffer as postDatas lets a retry in invokeHttpRequest replay the
		// body.
		InputStream is = !stream.markSupported() ? new MarkableInputStream(stream, 131072) : stream;
		InputStream body = new RequestInputStream(is, request);
		request.setBody(body);
		// Uses type -1, so this upload can only be cancelled through cancelRequests(-1) or the
		// task's cancel flag.
		int resultCode = executeRequest(request, resp);
		String digestStr = null;
		// The digest covers only the bytes read so far, which is the whole body once the upload
		// has succeeded.
		if (digestInputStream != null) {
			digestStr = HexEncoder.encode(digestInputStream.getDigest());
		}
		if (resultCode == 0 && resp != null && digestStr != null && (task.getTimeout() == null)) {
			byte[] digestHashBytes = HexEncoder.decode(digestStr);
			final String respEtag = resp.getHeaders().get("ETag");
			if (!StringUtils.isEmpty(respEtag)
					&& !Arrays.equals(digestHashBytes, HashUtil.parseDigest(respEtag))) {
				resultCode = -9;
			}
		}
		ret = resultCode;
		// The body is closed here whatever the result, which also closes the layers it wraps.
		if (body != null) {
			try {
				body.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (ret == 0) {
			reportTransfer(dispatcher, 4, ret);
		} else {
			reportTransfer(dispatcher, 8, ret);
		}
		return ret;
	}

	/**
	 * Type -1 places the request in the shared set that cancelRequests(-1) aborts, with no
	 * progress listener.
	 */
	private int executeRequest(Request<?> request, ResponseHolder resp) {
		return invokeHttpRequest(request, resp, -1, null);
	}

	/**
	 * Builds and runs the request in a loop: a redirect continues with the Location URI, 503 and
	 * 504 repeat while attempts stay within the task's retries, and so does an IOException when
	 * shouldRetry allows it. It returns 0 on a 2xx status, the HTTP status for other answers, or a
	 * negative local code.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private int invokeHttpRequest(Request<?> request, ResponseHolder resp,
			int type, ProgressListener listener) {
		if (resp == null) {
			return -1;
		}
		if (request == null) {
			return -1;
		}
		int statusCode = -1;
		int attempt = 0;
		int redirectCount = 0;
		HttpRequestFactory requestFactory = new HttpRequestFactory();
		HttpRequestBase httpRequest = null;
		HttpEntity entity = null;

		// Copies taken before the first attempt are put back on each retry, so params or headers
		// changed while one attempt is built do not carry into the next.
		LinkedHashMap<String, String> backupParams = new LinkedHashMap<String, String>(
				request.getParams());
		HashMap<String, String> backupHeaders = new HashMap<String, String>(
				request.getHeaders());
		URI uri = null;
		while (true) {
			attempt += 1;
			if (attempt > 1) {
				request.setParams(backupParams);
				request.setHeaders(backupHeaders);
			}
			httpRequest = null;
			try {
				// The factory builds the Apache request from the Request's method, URL, params,
				// headers and body; null ends with -1.
				httpRequest = requestFactory.createRequest(request, listener);
				if (httpRequest == null) {
					Logger.error(LogModule.alone, "invokeHttpRequest httpReuqest is null");
					return statusCode;
				} else {
					request.setRequest(httpRequest);
				}
				// After a redirect the new URI replaces the one the factory built from the request
				// URL.
				if (uri != null) {
					httpRequest.setURI(uri);
				}
				if (httpRequest instanceof HttpEntityEnclosingRequest) {
					HttpEntityEnclosingRequest entityRequest = (HttpEntityEnclosingRequest) httpRequest;
					entity = entityRequest.getEntity();
				}
				// Registered before sleeping and executing, so cancelRequests can abort the
				// attempt while it waits or sends.
				addPendingRequest(type, httpRequest);
				if (attempt > 1) {
					// Backoff doubles per attempt: 800 ms before attempt 2 and 1600 ms before
					// attempt 3.
					SystemClock.sleep((1 << attempt) * 200L);
				}
				if (entity != null) {
					InputStream is = entity.getContent();
					if (attempt > 1) {
						if (is.markSupported()) {
							// Retries rewind the body to the mark set on attempt 1 and mark it
							// again, so each send starts from the same byte. A stream without mark
							// support is resent from wherever it stands.
							is.reset();
							is.mark(-1);
						}
					} else {
						if (is.markSupported()) {
							is.mark(-1);
						}
					}
				}
				HttpClient client = getHttpClient();
				if (client == null) {
					Logger.error(LogModule.alone, "invokeHttpRequest httpclient is null");
					return statusCode;
				}
				// Checked right before sending, after the backoff sleep, so a cancel during the
				// sleep skips the network call.
				if (request.getTask().isCancelled()) {
					statusCode = -15;
					Logger.info(LogModule.alone, "invokeHttpRequest request cancel");
					return statusCode;
				}
				final HttpResponse response = client.execute(httpRequest);
				if (response == null) {
					Logger.error(LogModule.alone, "invokeHttpRequest httpResponse is null");
					return statusCode;
				}
				statusCode = response.getStatusLine().getStatusCode();
				if (isSuccessResponse(response)) {
					final Header[] respHeaders = response.getAllHeaders();
					final int length = respHeaders.length;
					for (int i = 0; i < length; i++) {
						final Header header = respHeaders[i];
						if (header.getName().equalsIgnoreCase("ETag")) {
							resp.addHeader("ETag", RequestUtils
									.cleanValue(header.getValue()));
						} else {
							resp.addHeader(header.getName(), header.getValue());
						}
					}
					// The holder's attempts value selects how the body is kept: 0 reads it fully
					// into bytes, and 1 keeps the open stream and its length for the caller to
					// read. Any other value stores headers only.
					if (resp.getAttempts() == 0) {
						final byte[] body = EntityReader.readEntity(response
								.getEntity(), request.getOptions());
						resp.setBytes(body);
					} else if (resp.getAttempts() == 1) {
						if (response.getEntity() != null) {
							resp.setStream(response.getEntity().getContent());
							resp.setLength(response.getEntity()
									.getContentLength());
						}
						resp.setStatus(response.getStatusLine()
								.getStatusCode());
						resp.setReason(response.getStatusLine()
								.getReasonPhrase());
					}
					statusCode = 0;
					return statusCode;
				}
				if (isRedirect(response)) {
					Header[] headers = response.getHeaders("Location");
					// Spaces in Location are escaped as %20 so URI.create accepts them; a redirect
					// without Location retries the previous URI.
					uri = (headers != null && headers.length > 0) ? URI
							.create(headers[0].getValue().replace(" ", "%20"))
							: uri;
					if (response.getEntity() != null) {
						// The redirect body is consumed so its pooled connection is released
						// before the next request.
						response.getEntity().consumeContent();
					}
					// follow at most one redirect
					redirectCount++;
					if (redirectCount >= 2) {
						return statusCode;
					}
					continue;
				}
				// Reading the body also frees the connection; it is logged as UTF-8 text for
				// diagnosis.
				final byte[] body = EntityReader.readEntity(response
						.getEntity(), null);
				if (body != null && body.length > 0) {
					Logger.error(LogModule.alone, "status = " + statusCode + ", " + CodecUtil.bytesToString(body, "UTF-8"));
				}
				// only service unavailable and gateway timeout are retried
				if ((statusCode != HttpStatus.SC_SERVICE_UNAVAILABLE
						&& statusCode != HttpStatus.SC_GATEWAY_TIMEOUT)
						|| attempt > request.getTask().getRetries()) {
					return statusCode;
				}
			} catch (IOException e) {
				// Wrapping lets resolveErrorCode and shouldRetry inspect the IOException as the
				// cause; the empty string avoids a null message.
				RuntimeException recentRuntimeException = new RuntimeException(
						e.getMessage() + "", e);
				statusCode = resolveErrorCode(recentRuntimeException);
				Logger.logException("invokeHttpRequest IOException", e, statusCode);
				if (request.getTask().isCancelled()) {
					statusCode = -15;
				}
				// When a retry is allowed, a body that cannot be reset only logs the error, and
				// the loop still tries again.
				if (shouldRetry(request, recentRuntimeException, attempt)) {
					try {
						resetStream(request, recentRuntimeException);
					} catch (RuntimeException re) {
						Logger.logException("invokeHttpRequest resetRequestAfterError",
								re, statusCode);
					}
				} else {
					return statusCode;
				}
			} catch (RuntimeException e) {
				// A RuntimeException is never retried and gives -12, or -15 if the task was
				// cancelled.
				statusCode = -12;
				if (e.getMessage() != null) {
					Logger.error(LogModule.alone, "RuntimeException: " + e.getMessage());
				}
				if (request.getTask().isCancelled()) {
					statusCode = -15;
				}
				Logger.logException("RuntimeException", e, statusCode);
				return statusCode;
			} catch (Error e) {
				// Errors such as running out of memory are caught too and give -13.
				statusCode = -13;
				if (e.getMessage() != null) {
					Logger.error(LogModule.alone, "Error: " + e.getMessage());
				}
				Logger.logException("Error", e, statusCode);
				return statusCode;
			} finally {
				// Runs on every exit, including continue, so an attempt never stays registered
				// after it ends.
				removePendingRequest(type, httpRequest);
			}
		}
	}

	/**
	 * Each header value is added as its toString form, overwriting or adding per the Request's
	 * addHeader.
	 */
	public void applyHeaders(Request<?> request, HttpHeaders headers) {
		final Map<String, Object> headerValues = headers.getValues();
		if (headerValues != null) {
			for (Map.Entry<String, Object> header : headerValues.entrySet()) {
				request.addHeader(header.getKey(), header.getValue().toString());
			}
		}
	}

	/**
	 * Rewinds the request body to its mark before a retry. A body without mark support, or a
	 * failed reset, throws a RuntimeException that keeps the original cause.
	 */
	private void resetStream(Request<?> request, Exception cause) {
		if (request.getBody() != null) {
			if (request.getBody().markSupported()) {
				try {
					request.getBody().reset();
				} catch (IOException e) {
					throw new RuntimeException(
							"Encountered an exception and couldn't reset the stream to retry",
							cause);
				}
			} else {
				throw new RuntimeException(
						"Encountered an exception and stream is not resettable",
						cause);
			}
		}
	}

	/**
	 * A retry needs a built request, attempts within the task's retry count, and an IOException as
	 * the cause. For example, with getRetries() of 2 the third failure stops.
	 */
	private boolean shouldRetry(Request<?> request, RuntimeException rte,
			int attempt) {
		if (request == null || request.getRequest() == null) {
			return false;
		}
		if (attempt > request.getTask().getRetries()) {
			return false;
		}
		final HttpRequestBase base = request.getRequest();
		if (base instanceof HttpEntityEnclosingRequest) {
			final HttpEntityEnclosingRequest req = (HttpEntityEnclosingRequest) base;
			final HttpEntity entity = req.getEntity();
			// A non-repeatable entity cannot be sent twice by the client, so no retry is made.
			if (entity != null && !entity.isRepeatable()) {
				return false;
			}
		}
		return rte != null && rte.getCause() instanceof IOException;
	}

	/**
	 * The method is stored before the request is returned, so the request factory can build a GET,
	 * POST or PUT from it.
	 */
	public <X extends BaseTask<?>> Request<X> createRequest(X task,
			HttpMethod method) {
		final Request<X> request = new RequestData<X>(task);
		request.setMethod(method);
		return request;
	}

	/**
	 * The state rides in the TransferTask's buffer-size field and the result code in its state
	 * field. The byte count is 0, so only the callback's state handling reacts.
	 */
	public void reportTransfer(final EventDispatcher dispatcher, int state,
			int resultCode) {
		if (dispatcher != null) {
			final TransferTask tt = new TransferTask(0L);
			tt.setBufferSize(state);
			tt.setState(resultCode);
			dispatcher.dispatch(tt);
		}
	}

}
