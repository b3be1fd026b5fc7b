/*
 * Picture-only counterpart to BackupManager's change check. It reads and writes the two picture
 * version strings in its own SyncVersionStore and compares them in isPictureChanged.
 */
package com.drarivik.cyrero.sdk.backup;

import android.content.Context;

import com.drarivik.cyrero.sdk.settings.BackupSettings;
import com.drarivik.cyrero.sdk.user.DateParser;

public class PictureSync
{
    private SyncVersionStore timeCache = null;
    private Context context = null;
    private CloudVersionClient pendingStore = null;

    public PictureSync(Context context)
    {
        this.context = context; 
        this.timeCache = new SyncVersionStore(this.context);
        this.pendingStore = new CloudVersionClient(this.context);
    }

    /**
     * Applies the same rule as BackupManager.isChanged to the same store slots. It is true after
     * more than six hours since the picture version time. Otherwise it is true when the
     * local-version string's timestamp is below the latest-version one, or when neither exists.
     * Example: local 1000 and latest 3000 give true; with only latest missing it gives false.
     */
    public boolean isPictureChanged()
    {    	
    	BackupSettings settings = BackupSettings.getInstance();
    	boolean result = true;
    	// 距上次同步超过6小时
    	if ((System.currentTimeMillis() - settings.getVersionTime(DataType.TYPE_PICTURE)) > 21600000L )
    	{
    		return result;    		
    	}
    	result = false;
        String pictureServerTime = this.getServerPictureTime();
        String pictureLocalTime = this.getLocalPictureTime();
        long server = pictureServerTime == null ? -1 : DateParser.parseTimestamp(pictureServerTime);
        long local = pictureLocalTime == null ? -1 : DateParser.parseTimestamp(pictureLocalTime);
        if( local < server || ((local == (-1)) && (server == -1))) 
        {
            result = true;
        }
        return result;
    }

    /**
     * Server time here is the store's latest-version slot, the one BackupManager treats as local
     * time.
     */
    public String getServerPictureTime()
    {
        return this.timeCache.getLatestVersion(DataType.TYPE_PICTURE);        
    }

    public void setServerPictureTime(String time)
    {
        this.timeCache.setLatestVersion(time,DataType.TYPE_PICTURE);
    }

	public void setLocalPictureTime(String time) {
		this.timeCache.setLocalVersion(time, DataType.TYPE_PICTURE);
	}

	public String getLocalPictureTime() {
		return this.timeCache.getLocalVersion(DataType.TYPE_PICTURE);
	}

}
