package ks.cm.antivirus.common.utils;

import android.content.Context;

import com.cleanmaster.security.util.DimenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * What every screen needs in whatever process it opens in: screen sizes and the image loader.
 * The application sets these up in the main and worker processes only; a screen in another
 * process gets them here, once.
 */
public class CommonInitializer {

    private static boolean sInitialized;

    public static synchronized void initialize() {
        if (sInitialized) {
            return;
        }
        Context context = MobileDubaApplication.getInstance().getApplicationContext();
        DimenUtils.init(context);
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfiguration.Builder configuration = new ImageLoaderConfiguration.Builder(context);
            configuration.imageDownloader(new BaseImageDownloader(context));
            configuration.tasksProcessingOrder(QueueProcessingType.LIFO);
            ImageLoader.getInstance().init(configuration.build());
        }
        sInitialized = true;
    }
}
