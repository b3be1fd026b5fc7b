/*
 * Sends a JSON request over HttpURLConnection and returns the status, a last-modified header and
 * the parsed JSON body, retrying transient failures. Callers must run it off the main thread,
 * since it blocks on the network and sleeps between attempts. Client errors and loss of network
 * end the call at once as HttpException. Other failures are retried for up to three attempts with
 * a doubling delay, and then a generic exception is thrown.
 */
package ks.cm.antivirus.applock.account;

import android.os.SystemClock;

import com.cleanmaster.security.util.NetworkUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import ks.cm.antivirus.main.MobileDubaApplication;

import org.json.JSONObject;

public class JsonHttpClient {
	/**
	 * Shared across instances to randomize the first retry delay.
	 */
	protected static final Random random = new Random();
	
	protected JsonHttpResponse request(String url, JSONObject requestBody, String mode, HashMap<String, String> headers) throws Exception {
		long start = System.currentTimeMillis();
		HttpURLConnection conn = null;
        OutputStream outputStream = null;
        BufferedReader bufferedReader = null;
        JsonHttpResponse response = new JsonHttpResponse();
        // The first back-off lies between 1000 and 1999 ms; for example, 1500 gives sleeps of
        // 1500, 3000 and 6000 ms across three failing attempts, and the last sleep happens before
        // giving up.
        long threshold = 1000 + random.nextInt(1000);
       //try at most 3 times
        int retry = 0;
        while (retry < 3) {
            try {
                if (!NetworkUtil.isNetworkAvailable(MobileDubaApplication
                        .getInstance())) {
                    throw new HttpException("Network unavailable", 0);
                }
                URL requestUrl = new URL(url);
                byte[] bytes = requestBody.toString().getBytes();
                conn = (HttpURLConnection) requestUrl.openConnection();
                // Only non-GET requests send a body, so the JSON content headers and fixed length
                // are set only for them; GET ignores requestBody.
                if (!mode.equalsIgnoreCase("GET")) {
                    conn.setDoOutput(true);
                    conn.setFixedLengthStreamingMode(bytes.length);
                    conn.setRequestProperty("Content-Type",
                            "application/json");
                    conn.setRequestProperty("X-API-VERSION", "v2");
                }
                conn.setUseCaches(false);
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(10000);
                conn.setRequestMethod(mode);
                // Caller headers are applied after the defaults, so they can override
                // Content-Type.
                if (headers != null) {
                    try {
                        Iterator<String> it = headers.keySet().iterator();
                        while (it.hasNext()) {
                            String key = it.next();
                            conn.setRequestProperty(key,
                                    headers.get(key));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!mode.equalsIgnoreCase("GET")) {
                    outputStream = conn.getOutputStream();
                    outputStream.write(bytes);
                    outputStream.flush();
                    outputStream.close();
                }
                // Blocks until the status arrives; connect or read failures and the 10 s timeouts
                // surface as exceptions handled below.
                int code = conn.getResponseCode();

                if (response != null) {
                    response.statusCode = code;
                    response.headers = new HashMap<String, String>();
                    response.headers.put("last-modified",
                            conn.getLastModified() + "");
                }

                // Any 2xx is read line by line and parsed; line breaks are dropped, which JSON
                // tolerates. An empty body leaves response.body null.
                if (200 <= code
                        && code <= 299) {
                    StringBuilder stringBuilder = new StringBuilder();
                    bufferedReader = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
                    while (true) {
                        String line = bufferedReader.readLine();
                        if (line != null) {
                            stringBuilder.append(line);
                        } else {
                            break;
                        }
                    }

                    if (stringBuilder.length() != 0) {
                        response.body = new JSONObject(stringBuilder
                                .toString());
                    }
                    // Success leaves the loop with retry below 3, so the final check does not
                    // throw.
                    break;
                } else if (400 <= code
                        && code <= 499) {
                    throw new HttpException("Client error", code);
                } else if (500 <= code
                        && code <= 599) {
                    throw new Exception("Server error: " + code);
                }
            } catch (HttpException e) {
                throw e;
            } catch (Exception e) {
                // Other failures, including 5xx, malformed JSON and I/O errors, are retried only
                // while the network is still up.
                if (!NetworkUtil.isNetworkAvailable(MobileDubaApplication
                        .getInstance())) {
                    throw new HttpException("Network unavailable", 0);
                } else {
                    SystemClock.sleep(threshold);
                    threshold *= 2;
                }
            } finally {
                // Runs on every attempt, including success, after the body has been fully read.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            ++retry;
        }
        // Reached when all three attempts ended without success or an HttpException.
        if (retry == 3) {
            throw new Exception("Retry fail");
        }
		return response;
	}
}
