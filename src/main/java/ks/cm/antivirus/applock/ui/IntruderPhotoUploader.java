/*
 * Runs on its own thread to save a captured intruder photo for the owning CameraPreviewTaker as a
 * JPEG in the file from getPhotoFile(0), then reports the outcome through the owner's
 * photoListener. It reads the owner's stopped flag, context, appName and listener as shared state.
 * A landscape photo is rotated before saving, and a successful save resets the stored retry count
 * for the owner's app. After a save attempt, or after any Throwable is caught, it may ask the
 * owner to stop the preview.
 */
package ks.cm.antivirus.applock.ui;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ks.cm.antivirus.applock.applockconfig.AppLockLogger;
import ks.cm.antivirus.applock.applockconfig.AppLockPrefs;
import ks.cm.antivirus.common.utils.StorageUtils;
import ks.cm.antivirus.main.MyCrashHandler;

class IntruderPhotoUploader extends Thread {

	final CameraPreviewTaker owner;
	private Bitmap photo;

	public IntruderPhotoUploader(CameraPreviewTaker owner, Bitmap bitmap) {
		this.owner = owner;
		photo = bitmap;
		setName("KnCameraPreview:UploadThread");
	}

	@Override
	public void run() {
		uploadPhoto();
	}
	
	/**
	 * Returns false when opening the stream or compressing fails; the exception is only printed.
	 * Quality 80 is passed to Bitmap.compress, and the stream is flushed and closed in finally
	 * whenever it was opened.
	 */
	private boolean saveBitmap(Bitmap bitmap, File file) {
		boolean ret = false;
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(file.getAbsolutePath());
			ret = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
			
		} catch (Exception e) {
			e.printStackTrace();
			
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.flush();
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return ret;	
	}
	
	
	/**
	 * notify the event listener in "async" way
	 */
	private void notifyListenerAsync() {
		new Thread(new Runnable() {
			public void run() {
				// The listener is read again on the new thread, so a listener cleared in the
				// meantime is skipped.
				if (owner.photoListener != null) {
					owner.photoListener.onCaptureSuccess();
				}
			}
			
		}).start();
	}

	private void uploadPhoto() {
		boolean callback;
		try {
			// Fixed before any saving happens. When true, onCaptureSuccess arrives later on its own
			// thread; when false, it is called right away on this thread.
			if (AppLockPrefs.getInstance().isNotificationEnabled() && !owner.stopped) {
				callback = true;
			} else {
				callback = false;
			}
			AppLockLogger.log("KnCameraPreview Has Intruder photo ? " + (null != this.photo));
			// Each of these early returns ends the upload without any listener call and also skips
			// the stopPreview check at the end.
			if (null == this.photo) {
				return;
			}
			String photoPath = StorageUtils.getFilesPath(owner.context);
			File photoFolder = null;
			if (!TextUtils.isEmpty(photoPath)) {
				photoFolder = new File(photoPath);
			}
			if (null == photoFolder) {
				return;
			}
			File photoFile = owner.getPhotoFile(0);
			if (null == photoFile) {
				return;
			}
			// For example, a 640x480 bitmap has width greater than height and goes through
			// rotateBitmap(270, ...) before saving, while a 480x640 one is saved as is.
			if (this.photo.getWidth() > this.photo.getHeight()) {
				this.photo = CameraPreviewTaker.rotateBitmap(270, this.photo);
			}
			boolean saved = saveBitmap(this.photo, photoFile);

			//reset the retry count on every intruder photo saved
			if (saved) {
				AppLockPrefs.getInstance().setRetryCount(owner.appName, 0);
			}
			AppLockLogger.log("KnCameraPreview Intruder photo saved: " + saved + ", path:" + photoFile.getAbsolutePath());
			
			// Only logs; nothing in this method sends or suppresses mail.
			if ("Phone".equals(owner.appName) && !AppLockPrefs.getInstance().isIntruderSelfieEmailEnabled()) {
				AppLockLogger.log("KnCameraPreview Auto send intruder mail function is DISABLED!");
			}

			if (saved) {
				if (null != owner.photoListener) {
					// The argument is true exactly when onCaptureSuccess is about to follow synchronously.
					owner.photoListener.onPictureSaved(callback ? false : true);
					if (!callback) {
						owner.photoListener.onCaptureSuccess();
					}
				}

				if (callback) {
					notifyListenerAsync();
				}
			} else if (null != owner.photoListener) {
				owner.photoListener.onPictureSaved(false);
				owner.photoListener.onCaptureFailed();
			}
		} catch (Throwable e) {
			// Any failure, including one thrown by a listener callback, is printed and sent to the
			// crash handler, and execution then continues to the preview check below.
			e.printStackTrace();
			MyCrashHandler.getInstance().reportException(e);
		}

		if (CameraPreviewTaker.shouldStopPreview()) {
			owner.stopPreview();
		}
	}

}
