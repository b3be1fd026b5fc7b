package com.drarivik.cyrero.picture;

import android.graphics.drawable.Drawable;

import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.backup.ServiceNotBoundException;
import com.drarivik.cyrero.sdk.core.db.item.Picture;

import java.util.List;

/**
 * Data for one picture folder row. selected is UI state that PictureDirChildAdapter keeps in step
 * with its key set.
 */
public class PictureDirEntry {
    
    public String bucketId;
    public String name;
    public Drawable icon;
    public long count;
    public long size;
    public List<Picture> pictures;
    
    public boolean selected;

    /**
     * count, size and the first pictures are those of the cloud, as the folder's page lists them;
     * hint becomes bucketId and name. Returns null when the service is not bound, after
     * handleTaskError, so callers must check for null.
     */
    public static PictureDirEntry load(String hint, boolean all) {
        PictureDirEntry entry = null;
        
        final PhotoBackupManager pbManager = PhotoBackupManager.getInstance();
		try {
    		long count = pbManager.getCountByCategory(12, 2);
    		long size = pbManager.getCloudPictureSize();
    		
    		entry = new PictureDirEntry();
    		entry.bucketId = hint;
    		entry.name = hint;
    		entry.icon = null;
    		entry.count = count;
    		entry.size = size;
    		entry.pictures = pbManager.getPictures(false, false, 0, 11); 
        } catch (ServiceNotBoundException nb) {
            pbManager.handleTaskError(nb);
        }
        
        return entry;
    }
    
}
