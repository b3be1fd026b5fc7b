/*
 * Base for update tasks that run as a Runnable and report to the monitor dispatcher when they
 * finish. Subclasses poll cancelIfRequested while working and call complete with a final state,
 * which stores it and dispatches this task under its type. The static download method streams one
 * UpdateRequest from a base URL into a ChunkProcessor, then checks length and MD5. isNewerVersion
 * compares a source's installed version with an offered one.
 */
package ks.cm.antivirus.update;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.DigestInputStream;
import java.security.MessageDigest;

import com.drarivik.cyrero.sdk.user.HexEncoder;
import ks.cm.antivirus.common.utils.DebugClock;
import ks.cm.antivirus.common.utils.IoUtils;
import ks.cm.antivirus.monitor.MonitorManager;
import ks.cm.antivirus.utils.VersionUtils;

public abstract class DownloadTask implements Runnable {
    private int state;
    /**
     * Volatile, so the read in cancelIfRequested sees the latest write from any thread.
     */
    private volatile boolean cancelled;
    private Integer taskType;
    private int progress;

    public boolean isCancelled() {
        return cancelled;
    }

    private void setState(int newState) {
        state = newState;
    }

    protected void setProgress(int newProgress) {
        progress = newProgress;
    }

    protected void notifyScheduler() {
        MonitorManager.getInstance().dispatch(MonitorManager.TYPE_PRIMARY, taskType, this);
    }

    protected void complete(int newState) {
        setState(newState);
        notifyScheduler();
    }

    /**
     * Returns true only when the cancelled flag is set, and in that case marks progress as 2;
     * otherwise progress is left alone.
     */
    protected boolean cancelIfRequested() {
        boolean rv = false;

        if (cancelled) {
            setProgress(2);
            rv = true;
        }

        return rv;
    }

    /**
     * Returns 0 on success; 10 for a non-200 HTTP reply, a size mismatch or any exception; 9 for
     * an MD5 mismatch; otherwise the first nonzero value the processor returns. Early returns
     * still run finally, so the stream is closed.
     */
    protected static int download(String updateUrl, UpdateRequest request,
                                  ChunkProcessor chunkProcessor) {
        int ret = 0;
        InputStream is = null;

        try {
            URL connectUrl = new URL(updateUrl + request.path);
            URLConnection conn = connectUrl.openConnection();
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setUseCaches(false);
            conn.connect();

            // Only HTTP connections have their status checked; other URL schemes go straight to
            // reading.
            if (conn instanceof HttpURLConnection) {
                HttpURLConnection httpConn = (HttpURLConnection) conn;
                int responseCode = httpConn.getResponseCode();
                responseCode = httpConn.getResponseCode();
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    DebugClock.tick();
                    IoUtils.closeQuietly(httpConn.getErrorStream());
                    httpConn.disconnect();
                    return 10;
                }
            }

            is = conn.getInputStream();
            MessageDigest hash = null;
            // The wrapper updates the digest with every byte read, so no second hashing pass is
            // needed.
            if (request.md5 != null) {
                hash = MessageDigest.getInstance("MD5");
                is = new DigestInputStream(is, hash);
            }

            int totalRead = 0;
            byte[] buf = new byte[8192];
            int read = 0;

            // Chunks hold at most 8192 bytes; a 20,000-byte body read in full buffers arrives as
            // 8192, 8192 and 3616.
            while ((read = is.read(buf)) > 0) {
                int processed = chunkProcessor.processChunk(buf, read);
                if (processed != 0) {
                    return processed;
                }

                totalRead += read;
            }

            // Verify size
            if (request.size != 0 && request.size != totalRead) {
                DebugClock.tick();
                return 10;
            }

            // Verify hash
            if (hash != null) {
                String hashStr = HexEncoder.encode(hash.digest());
                // Case is ignored, so upper- and lower-case hex forms of the same digest match.
                if (hashStr.compareToIgnoreCase(request.md5) != 0) {
                    DebugClock.tick();
                    return 9;
                }
            }

            DebugClock.tick();
        } catch (Throwable ex) {
            DebugClock.tick();
            ret = 10;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

        return ret;
    }

    protected static boolean isNewerVersion(VersionSource vs, String categoryName,
                                            String typeName, String newVersion) {
        // True only when the installed version sorts strictly below the offered one; equal
        // versions are not newer.
        String oldVersion = vs.getVersion(categoryName, typeName);
        return VersionUtils.compareVersions(oldVersion, newVersion) < 0;
    }
}
