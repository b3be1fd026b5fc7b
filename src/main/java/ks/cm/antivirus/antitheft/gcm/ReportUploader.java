/*
 * Posts report parameters as a form-encoded body to a fixed report endpoint, routed through
 * ServerSetting, for up to a given number of attempts. It then records the outcome as a
 * ConnectServerReport and updates the last report time. Separately, syncTokenIfChanged schedules a
 * NetworkReportTask on the main thread when the current token differs from the last one synced
 * successfully.
 */
package ks.cm.antivirus.antitheft.gcm;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import com.drarivik.cyrero.sdk.settings.ServerSetting;

import ks.cm.antivirus.antitheft.report.ConnectServerReport;
import ks.cm.antivirus.antitheft.report.ReportFactory;
import ks.cm.antivirus.antitheft.request.TokenUtil;
import ks.cm.antivirus.common.utils.NetworkUtils;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 上报
 */
public final class ReportUploader {

    private static final String TAG = ReportUploader.class.getSimpleName();

    /**
     * Shared source of random jitter for the first backoff wait.
     */
    private static final Random random = new Random();

    public static String postReport(Map<String, String> params) {
        // Default of 3 attempts.
        return postReportWithRetries(params, 3);
    }


    public static String postReportWithRetries(Map<String, String> params, int retries) {

        String url = "https://reports.example/report";
        int retryNum;
        String result = null;
        HttpURLConnection conn = null;
        boolean success = false;
        int connStat = 0;

        long startTime = System.currentTimeMillis();
        // 首次重试随机等待500ms~1500ms
        long sleepTime = 500 + random.nextInt(1000);
        // The loop breaks only on HTTP 200 with a non-empty body; otherwise it runs all attempts.
        // With retries at 0 or less, no request is made, but the outcome is still reported.
        for (retryNum = 1; retryNum <= retries; retryNum++) {
            try {
                URL url0 = new URL(ServerSetting.route(MobileDubaApplication.getInstance(), url));
                // 构建请求参数
                StringBuilder sb = new StringBuilder();
                Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    // Keys and values are appended exactly as they are, joined by '=' and
                    // separated by '&'.
                    sb.append(entry.getKey()).append('=').append(entry.getValue());
                    if (iterator.hasNext()) {
                        sb.append('&');
                    }
                }

                // The fixed streaming length must equal this byte count, not the character count.
                // Example: "a=b" is 3 bytes.
                byte[] bytes = sb.toString().getBytes();
                conn = (HttpURLConnection) url0.openConnection();
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                //优化开销：编码报文长度
                conn.setFixedLengthStreamingMode(bytes.length);
                // Each attempt waits at most 5 s to connect and 5 s to read.
                conn.setReadTimeout(5000);
                conn.setConnectTimeout(5000);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded;charset=UTF-8");
                OutputStream os = conn.getOutputStream();
                os.write(bytes);
                os.flush();
                os.close();

                int responseCode = conn.getResponseCode();
                connStat = responseCode;
                // success becomes true on any 200, even with an empty body, and stays true if
                // later attempts fail. Non-200 responses retry at once with no wait.
                if (responseCode == 200) {
                    // 读取服务器返回结果
                    success = true;
                    StringBuilder resultBuilder = new StringBuilder();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        resultBuilder.append(line);
                    }
                    result = resultBuilder.toString();
                    // 空返回结果认为是请求失败
                    if (!TextUtils.isEmpty(result)) {
                        break;
                    }
                }

            } catch (ConnectTimeoutException e) {
                // 连接超时
                connStat = -1;
            } catch (ConnectException e) {
                // 网络异常无法连接
                connStat = -2;
            } catch (SocketTimeoutException e) {
                // 请求超时
                connStat = -3;
            } catch (Exception e) {
                // 通用异常
                SystemClock.sleep(sleepTime);
                // 累加等待时间
                sleepTime *= 2;
                // Only the generic exception branch sleeps and doubles the wait; the timeout and
                // connection-refused branches retry immediately. connStat keeps the last attempt's
                // HTTP code or a negative code.
                connStat = -4;
            } finally {
                if (conn != null) {
                    // Each attempt's connection is closed before the next one starts.
                    conn.disconnect();
                }
            }
        }

        // 上报请求结果
        reportUploadResult(success, startTime, connStat);
        // Returns the body of the last 200 response, which may be empty, or null if no attempt
        // received a 200.
        return result;
    }

    private static void reportUploadResult(boolean success, long startTime, int connStat) {
        ConnectServerReport report = new ConnectServerReport();
        report.result = success ? 1 : 0;
        // Elapsed time covers all attempts, including backoff sleeps.
        report.elapsed = (int) (System.currentTimeMillis() - startTime);
        report.status = connStat;
        report.networkType = NetworkUtils.getNetworkType(MobileDubaApplication.getInstance());
        ReportFactory.create().report(report);
        GlobalPref.getInstance().updateLastReportTime();
    }

    /**
     * 在网络上报之前检查一下当前token和上一次成功上报的token是否一致，如果不一致就发起一次上报。
     */
    public static void syncTokenIfChanged() {

        // Without a bound account, nothing is synced.
        if (TextUtils.isEmpty(GlobalPref.getInstance().getAntiThiefGcmEmail())) {
            return;
        }

        final String tempToken = TokenUtil.getToken();
        if (!GlobalPref.getInstance().getLastSyncedToken().equals(tempToken)) {
            // The sync runs on the main looper 100 ms later, and the token is stored only if
            // NetworkReportCallback sees success.
            new Handler(Looper.getMainLooper()).postDelayed(new NetworkReportTask(tempToken), 100);
        }
    }
}
