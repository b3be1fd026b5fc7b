/*
 * Entry points for photo trim backup: status and count queries against PhotoBackupManager,
 * thumbnail loading from its picture records, and launching the trim screen. Before launch,
 * applyCloudConfig copies cloud settings into CmbSdkPrefs. The delay choice and the probability
 * check both use one hex digit of the device ID, cached in deviceDigit, so the same ID gives the
 * same choices on every call. thumbSize is shared state: the three-argument loadThumbnails sets
 * it, and loadBitmap reads it for every later decode.
 */
package com.cyrero.photo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cleanmaster.common.ActivityLauncher;
import com.cleanmaster.security.util.DeviceUtils;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.phototrims.PhotoTrimsActivity;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.backup.ServiceNotBoundException;
import com.drarivik.cmbackupsdk.task.policy.TaskPolicy;
import com.drarivik.cyrero.sdk.core.db.item.Picture;
import com.drarivik.cyrero.sdk.file.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import ks.cm.antivirus.config.CloudConfigReader;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片瘦身的外部接口。
 * 
 */
public class PhotoTrimHelper {
    private static String tag = "BackupPicNotify";

    public static int thumbSize = 180; // 图片缩略图的宽/高尺寸

    /**
     * -1 means the digit has not been computed yet. It stays -1 while the device ID cannot be read
     * or its last character is not hex.
     */
    private static int deviceDigit = -1;

    /**
     * 【外部接口】 图片瘦身的后台备份是否还在进行。
     */
    public static boolean isPicBackupRunning() {
        return TaskPolicy.isBackupType(PhotoBackupManager.getInstance()
                .getTaskRunningStatusCode());
    }

    /**
     * 【外部接口】 图片瘦身的后台备份是否由于特殊原因挂起。
     */
    public static boolean isPicBackupPending() {
        // An empty queue is also where no trim ever ran: only queued failed tasks hold it up.
        int status = PhotoBackupManager.getInstance().getTaskRunningStatusCode();
        return TaskPolicy.isSwitchOn(status) && TaskPolicy.isSpecialType(status);
    }

    /**
     * 【外部接口】 打开系统图片瘦身的备份界面。
     */
    public static void openPhotoTrim(Activity activity, int actionConfirmed, boolean needDelete) {
    	// Cloud values are written to the SDK preferences before the activity starts, so they are
    	// in place when it opens. The result returns to the caller's onActivityResult with request
    	// code 123.
    	applyCloudConfig();
        markPhotoTrimClicked();
        ActivityLauncher.startActivityForResult(activity, PhotoTrimsActivity.buildIntent(activity, actionConfirmed, needDelete),123);
    }

    /**
     * 【外部接口】 可备份图片的总大小。
     */
    public static long getPicBackupSize() {
        List<Picture> list = null;
        try {
            list = PhotoBackupManager.getInstance().getBackupablePictures(0,
                    10);
        } catch (ServiceNotBoundException ex) {
            // When the service is not bound, the error goes to handleTaskError, list stays null
            // and the method returns 0.
            PhotoBackupManager.getInstance().handleTaskError(ex);
        }

        long fileSize = 0;
        if (list != null && !list.isEmpty()) {

            for (Picture mPic : list) {
                // Sums getModifiedTime2() over the returned pictures, then subtracts 121129 for
                // each one. With three pictures the subtraction is 363387.
                fileSize += mPic.getModifiedTime2();
            }
            fileSize = fileSize - 121129 * list.size();
        }

        return fileSize;
    }

    /**
     * 【瘦身客户端外部接口】 可备份的图片总数.
     */
    public static int getPicBackupCount() {
        int count = 0;
        try {
            count = PhotoBackupManager.getInstance()
                    .getDefaultCheckBackupablePicturesCount();
        } catch (ServiceNotBoundException ex) {
            // As in the other counters, an unbound service gives 0 after handleTaskError.
            PhotoBackupManager.getInstance().handleTaskError(ex);
        }
        return count;
    }

    /**
     * 【客户端外部接口】 所有可备份图片的总数.
     */
    public static long getPicBackupTotal() {
        long count = 0;
        try {
            count = PhotoBackupManager.getInstance()
                    .getBackupablePicturesCount();
        } catch (ServiceNotBoundException ex) {
            PhotoBackupManager.getInstance().handleTaskError(ex);
        }
        return count;
    }

    /**
     * 【客户端外部接口】 从数据库读面加载图片
     * 
     * @param currentCount
     *            要加载多少个图片的缩略图
     * @param thumbSize
     *            加载的缩略图宽/高尺寸
     */
    public static List<Bitmap> loadThumbnails(int baseSize, int currentCount,
            int thumbSize) {
        // Overwrites the shared thumbSize, so later calls to the two-argument version also decode
        // at this size.
        PhotoTrimHelper.thumbSize = thumbSize;
        return loadThumbnails(baseSize, currentCount);
    }

    /**
     * 【外部接口】 从数据库读面加载图片
     * 
     * @param currentCount
     *            要加载多少个图片的缩略图
     */
    public static List<Bitmap> loadThumbnails(int baseSize, int currentCount) {
        List<Picture> list = null;
        try {
            list = PhotoBackupManager.getInstance()
                    .getBackupablePicturesOrderByTime(baseSize, currentCount);
        } catch (ServiceNotBoundException ex) {
            PhotoBackupManager.getInstance().handleTaskError(ex);
        }
        List<Bitmap> bitmaps = new ArrayList<Bitmap>();
        if (list != null) {
            Bitmap bitmap = null;
            // Pictures whose bitmap cannot be loaded are dropped, so the result can hold fewer
            // than currentCount bitmaps. An unbound service gives an empty list.
            for (Picture pic : list) {
                bitmap = loadPictureBitmap(pic);
                if (bitmap != null) {
                    bitmaps.add(bitmap);
                }
            }
        }
        return bitmaps;
    }

    /**
     * Tries sources in this order: the thumbnail path, then the cache path, then the value of
     * getMd5() as a path, the last only for a picture with the deleted flag. The first non-null
     * bitmap wins.
     */
    private static Bitmap loadPictureBitmap(Picture pic) {
        Bitmap bitmap = null;

        if (!TextUtils.isEmpty(pic.getThumbPath())) {
            bitmap = loadBitmap(pic.getThumbFullPath(), pic.getWidth());
        }

        if (bitmap == null) {
            if (!TextUtils.isEmpty(pic.getCachePath())) {
                bitmap = loadBitmap(pic.getCacheFullPath(), pic.getWidth());
            }
        }

        if (bitmap == null) {
            if (pic.isDeletedFlag()) {
                bitmap = loadBitmap(pic.getMd5(), pic.getWidth());
            }
        }

        return bitmap;
    }

    private static Bitmap loadBitmap(String path, int width) {
        return ImageUtils.decodeScaled(path, thumbSize, width);
    }

    /** 标记图片瘦身是否点过 */
    public static void markPhotoTrimClicked() {
        GlobalPref.getInstance().putBoolean(
                "pref_key_phototrim_click", true);
    }

    /**
     * 应用云配置
     */
    public static void applyCloudConfig() {
       applyFacebookLoginSwitch();
       applyPicLoginDelay();
       applyContactsLoginDelay();
    }

    private static void applyPicLoginDelay(){
    	String json = CloudConfigReader.getString("cloud_recommend_config", "abtest_show_login_dialog_delay_millis_in_backup_pic_json", null);
    	int value = parseDelayMillis(json);
    	CmbSdkPrefs.getInstance().setShowLoginDialogDelayMillisInBackupPic(value);
    }

    private static void applyContactsLoginDelay() {
        String json = CloudConfigReader.getString("cloud_recommend_config",
                "abtest_show_login_dialog_delay_millis_in_backup_contacts_json",
                null);
        int value = parseDelayMillis(json);
        CmbSdkPrefs.getInstance()
                .setShowLoginDialogDelayMillisInBackupContacts(value);
    }

    /**
     * Fallback delay used when the cloud JSON is missing or malformed, when its list is empty, or
     * when the chosen index is out of range.
     */
    private final static int INVALID_DELAY_MILLIS = 1000;

    /**
     * Expects an object with a "delay_millis_list" array and returns one element chosen by device
     * digit. For digit 11 and the list [0, 500, 1000], index 11 % 3 = 2 gives 1000. Any
     * JSONException keeps the default.
     */
    private static int parseDelayMillis(String json) {
        int value = INVALID_DELAY_MILLIS;
        if (json != null) {
            try {
                JSONObject obj = new JSONObject(json);
                JSONArray array = obj.getJSONArray("delay_millis_list");
                value = array.getInt(randomDelayIndex(array.length()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    private static int randomDelayIndex(int length) {
        // An empty list returns -1, which makes getInt throw so parseDelayMillis keeps its
        // default. A device digit of -1 gives index -1 for any length, with the same effect.
        if (length <= 0) {
            return -1;
        }
        int n = getDeviceDigit() % length;
        return n;
    }

    public static int getDeviceDigit() {
        if (deviceDigit == -1) {
            try {
                String deviceId = DeviceUtils.getDeviceId(MobileDubaApplication
                        .getInstance().getApplicationContext());
                if (deviceId != null && deviceId.length() > 0) {
                    // The last character of the device ID is read as a hex digit, so the cached
                    // value is 0 to 15. An ID ending in "a" gives 10. A non-hex character throws,
                    // the exception is swallowed, and the next call tries again.
                    deviceDigit = Integer.parseInt(
                            deviceId.charAt(deviceId.length() - 1) + "", 16);
                }
            } catch (Exception e) {
            }
        }
        return deviceDigit;
    }

    public static void applyFacebookLoginSwitch() {
        boolean openFacebookLogin = isFacebookLoginDialogEnabled();

        CmbSdkPrefs.getInstance().setShowRecommendFacebookLoginDialog(openFacebookLogin);
    }

    public static boolean isFacebookLoginDialogEnabled() {
        // A missing cloud value gives probability 0, which turns the dialog off.
        int showPercent = CloudConfigReader.getInt("cloud_recommend_config",
                "recommend_facebook_login_dialog_show_probability",
                0);
        return isInProbability(showPercent);
    }

	/**
	 * The device passes when its share of (digit + 1) sixteenths, rounded, is at most the
	 * probability. Digit 3 gives 25, so probabilities of 25 and above pass. A probability of 0 or
	 * less always fails and 100 or more always passes. Digit -1 gives 0, which passes any positive
	 * probability.
	 */
	public static boolean isInProbability(int probability) {
		boolean isInProbability = true;
		if (probability <= 0) {
			isInProbability = false;
		} else {
			if (probability < 100) {
				int deviceDigit = getDeviceDigit();
				float percent = (deviceDigit + 1) * 100f / 16f;
				if ((int)(percent + 0.5f) <= probability) {
					isInProbability = true;
				}else{
					isInProbability = false;
				}
			}
		}
		return isInProbability;
	}
    
}
