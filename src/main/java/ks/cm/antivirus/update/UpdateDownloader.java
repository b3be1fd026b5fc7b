package ks.cm.antivirus.update;

import com.drarivik.cyrero.sdk.settings.ServerSetting;

import java.io.FileOutputStream;
import java.io.IOException;

import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Downloads one data file of a category into its download path (UpdateManager), from the update
 * server through the server setting; completes with 0 on success, else DownloadTask's error code.
 */
public class UpdateDownloader extends DownloadTask {
    static final String UPDATE_URL = "https://update-server.example/data";

    private final String mCategory;
    private final UpdateRequest mRequest;
    private int mResult = -1;

    public UpdateDownloader(String categoryName, UpdateRequest request) {
        mCategory = categoryName;
        mRequest = request;
    }

    public int getResult() {
        return mResult;
    }

    @Override
    public void run() {
        String target = UpdateManager.getInstance().getDownloadPath(mCategory);
        if (target == null || cancelIfRequested()) {
            complete(mResult = 10);
            return;
        }
        final FileOutputStream out;
        try {
            out = new FileOutputStream(target);
        } catch (IOException e) {
            complete(mResult = 10);
            return;
        }
        String base = ServerSetting.route(MobileDubaApplication.getInstance(), UPDATE_URL);
        int ret = download(base, mRequest, new ChunkProcessor() {
            @Override
            public int processChunk(byte[] buf, int size) {
                if (isCancelled()) {
                    return 2;
                }
                try {
                    out.write(buf, 0, size);
                    return 0;
                } catch (IOException e) {
                    return 10;
                }
            }
        });
        try {
            out.close();
        } catch (IOException e) {
            ret = ret == 0 ? 10 : ret;
        }
        complete(mResult = ret);
    }
}
