/*
 * Receiver that, on the avatar-download-success action, decodes the avatar file whose path
 * BackupManager reports and shows it in the owning activity's user icon view. Other actions are
 * ignored, and an empty path, a failed decode or a missing icon view leaves the icon unchanged.
 */
package com.drarivik.cmbackupsdk.main.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.drarivik.cmbackupsdk.phototrims.backup.BackupManager;
import com.drarivik.cyrero.util.BitmapUtil;

class AvatarDownloadReceiver extends BroadcastReceiver {
	/**
	 * The icon view is read from this activity on each broadcast, so a view assigned after
	 * registration is still picked up.
	 */
	final SafeBoxMainActivity activity;
	
	AvatarDownloadReceiver (SafeBoxMainActivity activity) {
		this.activity = activity;
	}
	
    @Override
     public void onReceive(Context context, Intent intent) {
         String action = intent.getAction();
         if (action.equals("com.cleanmaster.phototrims.action.ACTION_USER_AVATAR_DOWNLOAD_SUCCESS")) {
             String path = BackupManager.getInstance().getAvatarPath();
             if (!TextUtils.isEmpty(path)){
                 Bitmap bitmap = BitmapUtil.decodeBitmap(path, 400);
                 if (bitmap != null) {
                     if(activity.mIvUserIcon != null){
                    	 activity.mIvUserIcon.setImageBitmap(bitmap);
                     }
                 }
             }
         }
     }
 };
