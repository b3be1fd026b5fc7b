/*
 * Sends form POSTs and GETs through Apache HttpClient and turns each outcome into one int: an HTTP
 * status code, or a negative code for a failure or missing input. Each request URL first goes
 * through ServerSetting.route. The response body goes into a ResponseBuffer, either as bytes or as
 * a live stream. A 302 or 307 with a Location header is followed once by a second call that does
 * not redirect again. Form POSTs can use either the lazily created shared client or a client made
 * for that call and shut down afterwards. A static initializer reads init.xml once to pick the
 * base URL and the domestic-route flag, so UserConfig.appContext must be set before this class is
 * first touched.
 */
package com.drarivik.user.core.http;

import android.content.Context;
import android.net.Uri;

import com.drarivik.cyrero.sdk.settings.ServerSetting;
import com.drarivik.user.callback.Logger;
import com.drarivik.user.core.UserConfig;
import com.drarivik.user.core.common.util.LocaleUtils;
import com.drarivik.user.core.net.HttpEntityReader;
import com.drarivik.user.core.account.ResponseBuffer;
import com.drarivik.user.core.storage.PrefsFile;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * Keeps no per-instance state: each instance works through the same static shared client and
 * static route settings.
 */
public class HttpRequester {

  /**
   * Created on first use by getSharedClient and never shut down here; it serves every GET and
   * every POST made with isDomestic false.
   */
  private static HttpClient sSharedClient = null;

  public static String sBaseUrl;// 由 init.xml 中的 netaddr 配置决定
  static Object sLock = new Object();

  /**
   * Written only by updateDomesticFlag during class initialization, so it keeps its value for the
   * life of the process.
   */
  private static boolean sDomesticRoute = false;

  static {
    // Runs once at class load. If appContext is null, the NullPointerException is caught inside
    // resolveBaseUrl, the default URL is used and the flag stays false.
    sBaseUrl = resolveBaseUrl();
  }

  public HttpRequester() {
  }

  /**
   * Same as the full overload with no error text collected and the shared client.
   */
  public int postForm(String url, List<BasicNameValuePair> pairs, ResponseBuffer resp) {
    return postForm(url, pairs, resp, null);
  }

  public int postForm(String url, List<BasicNameValuePair> pairs, ResponseBuffer resp,
      StringBuffer errMsg) {
    return postForm(url, pairs, resp, errMsg, false);
  }

  /**
   * @param url url
   * @param pairs 参数们
   * @param resp ResponseBuffer
   * @param errMsg StringBuffer
   * @param isDomestic true 使用独立的 HttpClient 并在结束后释放 false 使用共享的 HttpClient
   * @return  http返回码或负数错误码
   */
  private int postFormOnce(String url, List<BasicNameValuePair> pairs, ResponseBuffer resp,
      StringBuffer errMsg, boolean isDomestic) {
    // Stays -1 when resp is null, when no client is available, when execute returns null, or on an
    // interrupted read.
    int statusCode = -1;
    if (null != resp) {
      HttpPost method = new HttpPost(ServerSetting.route(UserConfig.appContext, url));
      HttpClient client = null;
      // Set only after a stream has been handed to resp, so that the finally block leaves the
      // per-call client open while the caller still reads that stream.
      boolean streamed = false;
      try {
        method.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
        if (isDomestic) {
          client = createHttpClient();
        } else {
          client = getSharedClient();
        }
        if (null != client) {
          if (isDomestic) {
            HttpConnectionParams.setSoTimeout(client.getParams(), 60 * 1000);
          }
          HttpResponse httpRes = client.execute(method);
          if (null != httpRes) {
            if (isSuccess(httpRes)) {
              // Flag 0 reads the whole body into bytes and flag 1 hands over the open content
              // stream; any other flag stores nothing.
              if (resp.getFlags() == 0) {
                resp.setContent(HttpEntityReader.readBytes(httpRes.getEntity(), null));
              } else if (resp.getFlags() == 1) {
                resp.setStream(httpRes.getEntity().getContent());
                streamed = true;
              }
            } else {
              consumeEntity(httpRes);
            }
            // The status is read after the body, so a failure while reading the body replaces it
            // with a negative code, and an interrupted read leaves -1.
            statusCode = httpRes.getStatusLine().getStatusCode();
          }
        }

      } catch (NoHttpResponseException e) {
        statusCode = -5;
        if (method != null && !method.isAborted()) {
          method.abort();
        }
        if (null != errMsg && null != e.getMessage()) {
          errMsg.append(e.getMessage());
        }
      } catch (ConnectTimeoutException e) {
        statusCode = -6;
        if (method != null && !method.isAborted()) {
          method.abort();
        }
        if (null != errMsg && null != e.getMessage()) {
          errMsg.append(e.getMessage());
        }
      } catch (SocketTimeoutException e) {
        statusCode = -7;
        if (method != null && !method.isAborted()) {
          method.abort();
        }
        if (null != errMsg && null != e.getMessage()) {
          errMsg.append(e.getMessage());
        }
      } catch (SocketException e) {
        statusCode = -8;
        if (method != null && !method.isAborted()) {
          method.abort();
        }
        if (null != errMsg && null != e.getMessage()) {
          errMsg.append(e.getMessage());
        }
      } catch (UnknownHostException e) {
        statusCode = -4;
        if (method != null && !method.isAborted()) {
          method.abort();
        }
        if (null != errMsg && null != e.getMessage()) {
          errMsg.append(e.getMessage());
        }
      } catch (InterruptedIOException e) {
        // 被中断时直接返回当前结果
      } catch (Exception e) {
        // The specific catches must come before this one: ConnectTimeoutException and
        // SocketTimeoutException are InterruptedIOException subclasses, and all of them are
        // Exceptions. An interrupted transfer caught by the branch above keeps the current code.
        if (null != e) {
          if (null != e.getMessage()) {
            // The code encodes the message length. For example, a 17-character message gives
            // -24017. A null message keeps the earlier value.
            statusCode = -24000 - e.getMessage().length();
            String tExceptionMsg = e.getMessage();
            if (tExceptionMsg.length() > 251) {
              tExceptionMsg = tExceptionMsg.substring(0, 250);
            }
            if (null != errMsg) {
              errMsg.append(e.getMessage());
            }
          }
          Logger.debug("alone", "e= " + e.getMessage());
        }
        if (method != null && !method.isAborted()) {
          method.abort();
        }
      } finally {
        // With the shared client nothing is released. A per-call client is shut down unless its
        // stream now belongs to resp.
        if (isDomestic && !streamed) {
          releaseClient(client);
        }
      }
    }
    return statusCode;
  }

  /**
   * The public entry point. It also separates a null resp or null client (-14) from a null
   * response (-17), and follows one 302/307 redirect through postFormOnce.
   */
  public int postForm(String url, List<BasicNameValuePair> pairs, ResponseBuffer resp,
      StringBuffer errMsg, boolean isDomestic) {
    int statusCode = -1;
    if (null != resp) {
      // ServerSetting.route may rewrite the target; the redirect target is routed again inside
      // postFormOnce.
      HttpPost method = new HttpPost(ServerSetting.route(UserConfig.appContext, url));
      HttpClient client = null;
      boolean streamed = false;
      // Capture the exception's name and message so that one debug line can be logged in finally,
      // whichever catch ran.
      String msg = null;
      String name = null;
      try {
        method.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
        if (isDomestic) {
          client = createHttpClient();
        } else {
          client = getSharedClient();
        }
        if (null != client) {
          if (isDomestic) {
            HttpConnectionParams.setSoTimeout(client.getParams(), 60 * 1000);
          }
          HttpResponse httpRes = client.execute(method);
          if (null != httpRes) {
            // The status is taken before the body is read. An interrupted body read therefore
            // still returns the HTTP status, for example 200, while other read failures replace it
            // with a negative code.
            statusCode = httpRes.getStatusLine().getStatusCode();
            if (isSuccess(httpRes)) {
              if (resp.getFlags() == 0) {
                resp.setContent(HttpEntityReader.readBytes(httpRes.getEntity(), null));
              } else if (resp.getFlags() == 1) {
                resp.setStream(httpRes.getEntity().getContent());
                streamed = true;
              }
            } else if (isRedirect(httpRes)) {
              // The redirect body is drained first so the connection is freed before the follow-up
              // request uses the same kind of client.
              consumeEntity(httpRes);
              Header[] hs = httpRes.getHeaders("Location");
              if (null != hs && hs.length > 0) {
                // Only spaces are escaped. For example, "/a b" becomes "/a%20b"; other characters
                // pass through as the server sent them.
                String redirectUrl = hs[0].getValue().replace(" ", "%20");
                // Returns the follow-up's result, not the 302/307. The same pairs are posted
                // again, and a second redirect is returned as its status code instead of being
                // followed.
                statusCode =
                    postFormOnce(redirectUrl, pairs, resp, errMsg, isDomestic); // 只重定向1次
              }
            } else {
              consumeEntity(httpRes);
            }
          } else {
            statusCode = -17;
          }
        } else {
          statusCode = -14;
        }

      } catch (NoHttpResponseException e) {
        statusCode = -5;
        if (method != null && !method.isAborted()) {
          method.abort();
        }
        if (null != e) {
          msg = e.getMessage();
          name = e.getClass().getSimpleName();
          if (null != errMsg && null != e.getMessage()) {
            errMsg.append(e.getMessage());
          }
        }
      } catch (ConnectTimeoutException e) {
        statusCode = -6;
        if (method != null && !method.isAborted()) {
          method.abort();
        }
        if (null != e) {
          msg = e.getMessage();
          name = e.getClass().getSimpleName();
          if (null != errMsg && null != e.getMessage()) {
            errMsg.append(e.getMessage());
          }
        }
      } catch (SocketTimeoutException e) {
        statusCode = -7;
        if (method != null && !method.isAborted()) {
          method.abort();
        }
        if (null != e) {
          msg = e.getMessage();
          name = e.getClass().getSimpleName();
          if (null != errMsg && null != e.getMessage()) {
            errMsg.append(e.getMessage());
          }
        }
      } catch (SocketException e) {
        statusCode = -8;
        if (method != null && !method.isAborted()) {
          method.abort();
        }
        if (null != e) {
          msg = e.getMessage();
          name = e.getClass().getSimpleName();
          if (null != errMsg && null != e.getMessage()) {
            errMsg.append(e.getMessage());
          }
        }
      } catch (UnknownHostException e) {
        statusCode = -4;
        if (method != null && !method.isAborted()) {
          method.abort();
        }
        if (null != e) {
          msg = e.getMessage();
          name = e.getClass().getSimpleName();
          if (null != errMsg && null != e.getMessage()) {
            errMsg.append(e.getMessage());
          }
        }
      } catch (InterruptedIOException e) {
        // An interrupted transfer sets no new code; the value already held (-1 or a status read
        // before the body) is returned.
        if (null != e) {
          msg = e.getMessage();
          name = e.getClass().getSimpleName();
        }
      } catch (Exception e) {
        Logger.warn("alone", "[https] Exception e = " + e.getMessage());
        if (null != e) {
          msg = e.getMessage();
          name = e.getClass().getSimpleName();
          if (null != e.getMessage()) {
            statusCode = -24000 - e.getMessage().length();
            String tExceptionMsg = e.getMessage();
            if (tExceptionMsg.length() > 251) {
              tExceptionMsg = tExceptionMsg.substring(0, 250);
            }
            if (null != errMsg) {
              errMsg.append(e.getMessage());
            }
          }

        }
        if (method != null && !method.isAborted()) {
          method.abort();
        }
      } finally {
        // Logs only when an exception carried a non-null message.
        if (null != msg && null != name) {
          Logger.debug("alone", "name =  " + name + " msg = " + msg);
        }
        if (isDomestic && !streamed) {
          releaseClient(client);

        }
      }
    } else {
      // A null resp is reported as -14, the same code as a missing client.
      statusCode = -14;
      Logger.debug("alone", "dataOut==null");
    }
    return statusCode;
  }

  /**
   * Always uses the shared client, so nothing is shut down afterwards and a stream handed to resp
   * stays readable.
   */
  public int get(String url, ResponseBuffer resp) {
    int statusCode = -1;
    if (null != resp) {
      HttpGet method = new HttpGet(ServerSetting.route(UserConfig.appContext, url));
      try {
        HttpClient client = getSharedClient();
        if (client != null) {
          HttpResponse httpRes = client.execute(method);
          if (null != httpRes) {
            // Set before the body is read, as in postForm, so an interrupted read returns the HTTP
            // status.
            statusCode = httpRes.getStatusLine().getStatusCode();
            if (isSuccess(httpRes)) {
              if (resp.getFlags() == 0) {
                resp.setContent(HttpEntityReader.readBytes(httpRes.getEntity(), null));
              } else if (resp.getFlags() == 1) {
                resp.setStream(httpRes.getEntity().getContent());
              }
            } else if (isRedirect(httpRes)) {
              consumeEntity(httpRes);
              Header[] hs = httpRes.getHeaders("Location");
              if (null != hs && hs.length > 0) {
                String url_temp = hs[0].getValue().replace(" ", "%20");
                // Follows a 302/307 once. For example, a 302 whose target answers 200 returns 200.
                // getNoRedirect returns any further 3xx as its own status.
                statusCode = getNoRedirect(url_temp, resp);
              }
            } else {
              consumeEntity(httpRes);
            }
          }
        }
      } catch (NoHttpResponseException e) {
        statusCode = -5;
        if (method != null && !method.isAborted()) {
          method.abort();
        }
        if (null != e) {
          Logger.debug("alone", "NoHttpResponseException " + e.getMessage());
        }
      } catch (ConnectTimeoutException e) {
        statusCode = -6;
        if (method != null && !method.isAborted()) {
          method.abort();
        }
        if (null != e) {
          Logger.debug("alone", "ConnectTimeoutException " + e.getMessage());
        }
      } catch (SocketTimeoutException e) {
        statusCode = -7;
        if (method != null && !method.isAborted()) {
          method.abort();
        }
        if (null != e) {
          Logger.debug("alone", "SocketTimeoutException " + e.getMessage());
        }
      } catch (SocketException e) {
        statusCode = -8;
        if (method != null && !method.isAborted()) {
          method.abort();
        }
        if (null != e) {
          Logger.debug("alone", "SocketException " + e.getMessage());
        }
      } catch (UnknownHostException e) {
        statusCode = -4;
        if (method != null && !method.isAborted()) {
          method.abort();
        }
        if (null != e) {
          Logger.debug("alone", "UnknownHostException " + e.getMessage());
        }
      } catch (InterruptedIOException e) {
        if (null != e) {
          Logger.debug("alone", "InterruptedIOException " + e.getMessage());
        }
      } catch (Exception e) {
        if (null != e) {
          if (null != e.getMessage()) {
            statusCode = -24000 - e.getMessage().length();
            String tExceptionMsg = e.getMessage();
            if (tExceptionMsg.length() > 251) {
              tExceptionMsg = tExceptionMsg.substring(0, 250);
            }
          }
          Logger.debug("alone", "e = " + e.getMessage());
        }
        if (method != null && !method.isAborted()) {
          method.abort();
        }
      }
    }
    return statusCode;
  }

  /**
   * Like get but returns any 3xx unchanged. It reads the status after the body, so an interrupted
   * read yields -1.
   */
  public int getNoRedirect(String url, ResponseBuffer resp) {
    int statusCode = -1;
    if (null != resp) {
      HttpGet method = new HttpGet(ServerSetting.route(UserConfig.appContext, url));
      try {
        HttpClient client = getSharedClient();
        if (client != null) {
          HttpResponse httpRes = client.execute(method);
          if (null != httpRes) {
            if (isSuccess(httpRes)) {
              if (resp.getFlags() == 0) {
                resp.setContent(HttpEntityReader.readBytes(httpRes.getEntity(), null));
              } else if (resp.getFlags() == 1) {
                resp.setStream(httpRes.getEntity().getContent());
              }
            } else {
              consumeEntity(httpRes);
            }
            statusCode = httpRes.getStatusLine().getStatusCode();
          }
        }
      } catch (NoHttpResponseException e) {
        statusCode = -5;
        if (method != null && !method.isAborted()) {
          method.abort();
        }
        if (null != e) {
          Logger.debug("alone", "NoHttpResponseException " + e.getMessage());
        }
      } catch (ConnectTimeoutException e) {
        statusCode = -6;
        if (method != null && !method.isAborted()) {
          method.abort();
        }
        if (null != e) {
          Logger.debug("alone", "ConnectTimeoutException " + e.getMessage());
        }
      } catch (SocketTimeoutException e) {
        statusCode = -7;
        if (method != null && !method.isAborted()) {
          method.abort();
        }
        if (null != e) {
          Logger.debug("alone", "SocketTimeoutException " + e.getMessage());
        }
      } catch (SocketException e) {
        statusCode = -8;
        if (method != null && !method.isAborted()) {
          method.abort();
        }
        if (null != e) {
          Logger.debug("alone", "SocketException " + e.getMessage());
        }
      } catch (UnknownHostException e) {
        statusCode = -4;
        if (method != null && !method.isAborted()) {
          method.abort();
        }
        if (null != e) {
          Logger.debug("alone", "UnknownHostException " + e.getMessage());
        }
      } catch (InterruptedIOException e) {
        if (null != e) {
          Logger.debug("alone", "InterruptedIOException " + e.getMessage());
        }
      } catch (Exception e) {
        if (null != e) {
          if (null != e.getMessage()) {
            statusCode = -24000 - e.getMessage().length();
            String tExceptionMsg = e.getMessage();
            if (tExceptionMsg.length() > 251) {
              tExceptionMsg = tExceptionMsg.substring(0, 250);
            }
          }
          Logger.debug("alone", "e = " + e.getMessage());
        }
        if (method != null && !method.isAborted()) {
          method.abort();
        }
      }
    }
    return statusCode;
  }

  /**
   * Only 302 and 307 count as redirects here, and only when a Location header is present. 301 and
   * 303 fall to the plain error path.
   */
  private boolean isRedirect(HttpResponse res) {
    int statusCode = res.getStatusLine().getStatusCode();
    if ((statusCode == HttpStatus.SC_TEMPORARY_REDIRECT
    /*307*/) || (statusCode == HttpStatus.SC_MOVED_TEMPORARILY)/*302*/) {
      if (res.getHeaders("Location") != null && res.getHeaders("Location").length > 0) {
        return true;
      }
    }
    return false;
  }

  private boolean isSuccess(HttpResponse res) {
    // Integer division keeps the hundreds digit. For example, 204 / 100 = 2 counts as success, and
    // 304 / 100 = 3 does not.
    return res.getStatusLine().getStatusCode() / 100 == 2;
  }

  /**
   * Reading the body to the end lets HttpClient return the connection to its pool.
   */
  private void consumeEntity(HttpResponse res) throws IOException {
    if (null != res.getEntity()) {
      res.getEntity().consumeContent();
    }
  }

  /**
   * Builds a pooled, thread-safe client with a 10 s wait for a pooled connection, up to 200
   * connections (50 per route), a 5 s connect timeout and a 60 s read timeout.
   */
  private static HttpClient createHttpClient() {
    HttpClient client = null;
    BasicHttpParams params = new BasicHttpParams();
    ConnManagerParams.setTimeout(params, 10000);
    ConnManagerParams.setMaxTotalConnections(params, 200);
    ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(50));
    HttpConnectionParams.setSoTimeout(params, 60 * 1000);
    HttpConnectionParams.setConnectionTimeout(params, 5 * 1000);
    HttpConnectionParams.setStaleCheckingEnabled(params, false);
    HttpConnectionParams.setTcpNoDelay(params, true);
    HttpConnectionParams.setSocketBufferSize(params, 8192);

    HttpProtocolParams.setUseExpectContinue(params, true);
    HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
    HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
    // Automatic redirects are off, so a 302/307 reaches the callers, which decide whether to
    // follow it.
    HttpClientParams.setRedirecting(params, false);
    try {
      SchemeRegistry supportSchemes = new SchemeRegistry();
      supportSchemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

      SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
      supportSchemes.register(new Scheme("https", sf, 443));

      ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, supportSchemes);
      client = new DefaultHttpClient(ccm, params);

    } catch (Exception e) {
      // The fallback client keeps the library defaults, not the timeouts and limits set above.
      client = new DefaultHttpClient();
      Logger.info("alone", "HttpClient create Error");
    }
    return client;
  }

  /**
   * Synchronized so that concurrent first calls still create only one client.
   */
  private static synchronized HttpClient getSharedClient() {
    if (sSharedClient == null) {
      sSharedClient = createHttpClient();
    }
    return sSharedClient;
  }

  /**
   * Shutting down the connection manager closes its pooled connections. That is why the shared
   * client never goes through here.
   */
  private void releaseClient(HttpClient client) {
    if (null != client) {
      if (client.getConnectionManager() != null) {
        client.getConnectionManager().shutdown();
      }
    }
  }

  /**
   * 判断网络是否可用
   * @param context
   * @return
   */
  public static boolean isInternetReachable(Context context) {
    // Reachability here means a DNS name lookup succeeds; no connection is opened. A null
    // UserConfig.language or region throws inside isChineseLocale, the exception is caught and the
    // method returns false.
    try {
      InetAddress ipAddr = null;
      // The locale decides which of the two well-known hosts is looked up.
      if (isChineseLocale(context)) {
        ipAddr = InetAddress.getByName(routedHost(context, "www.baidu.com"));
      } else {
        ipAddr = InetAddress.getByName(routedHost(context, "www.google.com"));
      }
      if (null == ipAddr) {
        return false;
      } else {
        return true;
      }
    } catch (UnknownHostException e) {
      e.printStackTrace();
      return false;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  /** The host that a request to the given host reaches, through the server setting. */
  private static String routedHost(Context context, String host) {
    // The host is wrapped in an https URL so ServerSetting.route can redirect it, and then only
    // the routed host name is kept.
    return Uri.parse(ServerSetting.route(context, "https://" + host + "/")).getHost();
  }

  public static final boolean isDomesticRoute() {
    return sDomesticRoute;
  }

  /**
   * Chooses the API root from the integer "netaddr" in init.xml under the app's external files
   * directory. A missing key reads as 0, and 0 or any value outside 1 to 9 keeps the default
   * address.
   */
  private static String resolveBaseUrl() {
    String addr = "https://cloud-store.example/v1";
    // 根据 init.xml 中的 netaddr 配置选择服务器地址
    try {
      Context context = UserConfig.appContext;
      // If getExternalFilesDir returns null, the path becomes "null/init.xml"; the outcome depends
      // on how PrefsFile handles such a path.
      String initpath = context.getExternalFilesDir(null) + "/init.xml";
      PrefsFile mPrefsFile = new PrefsFile(initpath, context);
      int addrtype = mPrefsFile.getInt("netaddr", 0);
      // Set before the address is chosen. For example, netaddr 5 selects one of the 51000-less
      // addresses and leaves the flag false.
      updateDomesticFlag(addrtype);
      if (addrtype == 1) {
        addr = "https://cloud-store.example:51000" + "/v1";
      } else if (addrtype == 2) {
        addr = "http://10.20.220.117:80" + "/v1";
      } else if (addrtype == 3) {
        addr = "http://203.0.113.10" + "/v1";
      } else if (addrtype == 4) {
        addr = "http://203.0.113.10:51000" + "/v1";
      } else if (addrtype == 5) {
        addr = "http://203.0.113.20" + "/v1";
      } else if (addrtype == 6) {
        addr = "http://203.0.113.20:51000" + "/v1";
      } else if (addrtype == 7) {
        addr = "http://203.0.113.30:51000" + "/v1";
      } else if (addrtype == 8) {
        addr = "http://203.0.113.40:51000" + "/v1";
      } else if (addrtype == 9) {
        addr = "http://203.0.113.50:51000" + "/v1";
      }
      Logger.info("alone", "addr = " + addr);
      return addr;
    } catch (Exception e) {
      // Any failure, including a null appContext, falls back to the default address without
      // logging. In that case updateDomesticFlag may not have run.
      return "https://cloud-store.example/v1";
    }

  }

  private static void updateDomesticFlag(int addrtype) {
    // 配置为 1、2、4、6、7、8、9 时置位
    sDomesticRoute = false;
    // The flag is reset first, and each check can only turn it on. For example, 6 gives true,
    // while 3 and 5 give false.
    sDomesticRoute = sDomesticRoute || (addrtype == 1);
    sDomesticRoute = sDomesticRoute || (addrtype == 2);
    sDomesticRoute = sDomesticRoute || (addrtype == 4);
    sDomesticRoute = sDomesticRoute || (addrtype == 8);
    sDomesticRoute = sDomesticRoute || (addrtype == 9);
    sDomesticRoute = sDomesticRoute || (addrtype == 6);
    sDomesticRoute = sDomesticRoute || (addrtype == 7);
  }

  /**
   * Returns true only when both the device language and country match UserConfig.language and
   * UserConfig.region, ignoring case. For example, "ZH" matches "zh".
   */
  public static boolean isChineseLocale(Context context) {

    // The locale comes from LocaleUtils; its language and country are compared below.
    Locale lo = LocaleUtils.getLocale(context);

    if (UserConfig.language.equalsIgnoreCase(lo.getLanguage())
        && UserConfig.region.equalsIgnoreCase(lo.getCountry())) {
      return true;
    }
    return false;
  }

}
