/*
 * Collects static helpers used across the app: opening an email composer, reading the package's
 * version code and name, broadcasting a widget refresh, showing the soft keyboard after a delay,
 * toasts, email validation, rounding bitmap corners, inflating layouts, resolving storage
 * directories, and checking packages and the API level. The largest piece,
 * startBackupPasswordCheck, fills report fields and then chooses between three outcomes: a pattern
 * setup screen, a pattern or passcode check screen, or nothing. It decides from app-lock prefs and
 * the time of the last backup unlock. Methods that take no Context reach the application through
 * MobileDubaApplication.getInstance(), so that instance must exist. The class keeps no state
 * between calls.
 */
package ks.cm.antivirus.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.cmsecurity.cloudspace.R;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.phototrims.report.LoginStats;
import com.cyrero.report.CloudVaultUnlockReport;

import java.io.File;
import java.util.Random;
import java.util.regex.Pattern;

import ks.cm.antivirus.applock.applockconfig.AppLockPrefs;
import ks.cm.antivirus.applock.lockpattern.PatternUtils;
import ks.cm.antivirus.applock.password.AppLockCheckPasswordHostActivity;
import ks.cm.antivirus.applock.password.CheckMode;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.cmsgesture.ui.SavePatternActivity;
import ks.cm.antivirus.update.UpdateManager;
import ks.cm.antivirus.utils.VersionUtils;

public class AppUtils {
	/***
	 * send a support email.
	 * 
	 * @param context
	 * @param subjectOfEmail
	 * @param text
	 */
	public static void sendEmailToSupport(final Context context, final String subjectOfEmail, final String text) {
		// Delegates to sendEmail with a fixed recipient, so the no-mail-app toast applies here
		// too.
		sendEmail(context, "support@mail.example", subjectOfEmail, text);
	}
	
	/***
	 * open an email box.
	 * 
	 * @param context
	 * @param sendTo
	 * @param subjectOfEmail
	 * @param text
	 */
	public static void sendEmail(final Context context, final String sendTo, final String subjectOfEmail, final String text) {
		final String emailTo = sendTo;
		final String emailToString = "mailto:";
		final String dataStr = "android.intent.extra.EMAIL";
		final String subjectStr = "android.intent.extra.SUBJECT";
		final String contentStr = "android.intent.extra.TEXT";
		// ACTION_SENDTO with a bare "mailto:" URI limits handlers to apps that accept mailto. The
		// recipient travels in the EXTRA_EMAIL extra rather than in the URI.
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
		emailIntent.setData(Uri.parse(emailToString));
		// EXTRA_EMAIL expects a String array, even for a single address.
		emailIntent.putExtra(dataStr, new String[] { 
			emailTo 
		});
		emailIntent.putExtra(subjectStr, subjectOfEmail);
		emailIntent.putExtra(contentStr, text);
		// startActivity throws when no installed app accepts the intent. The catch turns that into
		// a short toast instead of a crash.
		try {
			context.startActivity(emailIntent);
		} catch (Exception e) {
			Toast.makeText(context, R.string.intl_no_have_mail_software, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * get a version code
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersionCode(final Context context) {
		// Stays null when the package lookup fails, so callers must handle a null result.
		String versionCode = null;
		try {
			// The raw integer versionCode becomes a string through VersionUtils.formatVersionCode.
			// Flag 0 asks for no extra package details.
			versionCode = VersionUtils.formatVersionCode(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {

		}
		return versionCode;
	}
	
	/**
	 * Broadcast a request to update the app widget.
	 */
	public static void notifyAppWidgetUpdate() {
		Intent intent = new Intent("com.cleanmaster.security.ACTION_UPDATE_APPWIDGET");
		// Sent through the application instance, so it can be called without an Activity.
		// Receivers must listen for this exact action string.
		MobileDubaApplication.getInstance().sendBroadcast(intent);
	}
	
	/**
	 * set focus on input then popup keypad
	 * 
	 * @param ctx - caller
	 * @param et  - input
	 */
	public static void focusEditTextAndShowKeyboard(final Context ctx, final EditText et) {
		et.requestFocus();
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		// new Handler() binds to the calling thread's Looper, so this method must run on a thread
		// that has one, normally the UI thread.
		final Handler handler = new Handler();
		// Waiting 500 ms lets the focus change settle before the input method is asked to show the
		// keyboard.
		final long delayTime = 500;
		Runnable runnable = new Runnable() {
			final EditText editText = et;
			@Override
			public void run() {
				// Looks up the input method service through the EditText's own context, not
				// through ctx.
				InputMethodManager imm = (InputMethodManager)editText.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(editText, 0);
			}
		};
		handler.postDelayed(runnable, delayTime);

	}

	public static void showToast(Context context, String text, boolean isShortToast) {
		// isShortToast picks LENGTH_SHORT when true and LENGTH_LONG otherwise.
		Toast.makeText(context, text, isShortToast ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
	}

	
	public static boolean isValidEmail(String email) {
		// Null and "" both return false before the regex runs.
		if(TextUtils.isEmpty(email)) {
			return false;
		}
		
		try {
			return Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*").matcher(email).matches();
		} catch (Exception e) {
		}
		
		return false;
	}
	
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {

        // The output has the source's size and uses ARGB_8888 so that the cut corners can be
        // transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        // First paints an opaque rounded rectangle as a mask, with pixels as the corner radius on
        // both axes.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the mask was drawn, so the bitmap shows inside the
        // rounded shape and the corners stay transparent. The mask must be drawn before the bitmap
        // for this to work.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, null, rect, paint);

        return output;
    }
	
	public static int getRandomNumber() {
		Random r = new Random();
		// nextInt(20) yields 0 to 19 inclusive.
		return r.nextInt(20);
	}
	
	/**
	 * help function to inflate view wrapper.
	 * 
	 * @param context
	 * @param layoutId
	 * @return
	 */
	public static View inflateView(Context context, int layoutId) {
		// A null context yields null instead of throwing. The null root returns the view
		// unattached, without applying its root layout params.
		return context != null ? LayoutInflater.from(context).inflate(layoutId, null) : null;
	}
	
	public static boolean startBackupPasswordCheck(Activity activity, int requestCode) {
	    // Stays true whenever a screen is launched for result with requestCode. False means no
	    // check screen was started.
	    boolean started = true;
        // The report's source and is-set fields are written on every path, including the one that
        // launches nothing.
        CloudVaultUnlockReport.getInstance().setSource((byte) LoginStats.getInstance().getSource());
        if(CmbSdkPrefs.getInstance().isPatternOrPasswordSetUp()){
            // Byte 1 when the backup SDK reports a pattern or password set up, 2 otherwise.
            CloudVaultUnlockReport.getInstance().setIsSet((byte) 1);
        }else{
            CloudVaultUnlockReport.getInstance().setIsSet((byte) 2);
        }
        // When the app-lock pattern is not enabled, this branch works with the pattern. When it is
        // enabled, the else branch checks the passcode instead.
        if (!AppLockPrefs.getInstance().isPatternEnabled()) {
            CloudVaultUnlockReport.getInstance().setPageType((byte) 2);
            // Launches SavePatternActivity for result. This path always returns true and never
            // reads the unlock timestamp.
            if (!PatternUtils.hasPattern()) { // no pattern yet: start the setup flow
                Bundle extra = new Bundle();
                extra.putInt("launch_mode", 3);
                extra.putBoolean("prompt_result", false);
                extra.putBoolean("extra_requset_by_backup_page", true);
                Intent setup = new Intent(activity, SavePatternActivity.class);
                setup.putExtras(extra);
                activity.startActivityForResult(setup, requestCode);
            } else {
                long lastUnlock = GlobalPref.getInstance().getBackupUnlockTimestamp();
                // Expired means more than 600000 ms (ten minutes) since the last backup unlock.
                // For example, an unlock 5 minutes ago gives 300000, which is not expired, so
                // nothing launches and false is returned. A difference of exactly 600000 still
                // counts as fresh.
                boolean isExpired = System.currentTimeMillis() - lastUnlock > 600000L;
                if (isExpired) {
                    CloudVaultUnlockReport.getInstance().setPageType((byte) 1);
                    CloudVaultUnlockReport.getInstance().setPasswordType((byte) 1);
                    Intent intent = new Intent(activity, AppLockCheckPasswordHostActivity.class);
                    // The check mode is passed as the enum ordinal, so the receiving activity must
                    // map it back using the same CheckMode order.
                    intent.putExtra("extra_password_implementation", CheckMode.PATTERN.ordinal());
                    intent.putExtra("extra_title", activity.getString(R.string.intl_menu_cloud_vault));
                    intent.putExtra("enable_lock_method_switch", false);
                    intent.putExtra("extra_requset_by_backup_page", true);
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    started = false;
                }
            }

        } else {
            long lastUnlock = GlobalPref.getInstance().getBackupUnlockTimestamp();
            // Uses the same ten-minute window and the same GlobalPref timestamp as the pattern
            // branch.
            boolean isExpired = System.currentTimeMillis() - lastUnlock > 600000L;
            if (isExpired) {
                CloudVaultUnlockReport.getInstance().setPageType((byte) 1);
                CloudVaultUnlockReport.getInstance().setPasswordType((byte) 2);
                Intent intent = new Intent(activity, AppLockCheckPasswordHostActivity.class);
                // Passcode mode records password type 2 and sends the entrance-guard flag instead
                // of a title and the lock-switch flag.
                intent.putExtra("extra_password_implementation", CheckMode.PASSCODE.ordinal());
                intent.putExtra("launch_mode_app_lock_entrance_guard", true);
                intent.putExtra("extra_requset_by_backup_page", true);
                activity.startActivityForResult(intent, requestCode);
            } else {
                started = false;
            }
        }

        return started;
    }


	/**
	 * Get the current version name of the app
	 * 
	 * @return
	 */
	public static String getAppVersionName() {
		Context context = MobileDubaApplication.getInstance().getApplicationContext();
		PackageManager manager = context.getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// Returns "" rather than null, both when the lookup fails and when versionName is
			// missing.
			return "";
		}
		if (info != null && info.versionName != null) {
			return info.versionName;
		} else {
			return "";
		}
	}
	
	public static String getCacheDirPath() {
		// Prefers the external path. The internal cache directory is used only when that path is
		// null or empty, and null is returned if the cache directory is also unavailable.
		String cacheDirPath = getExternalStorageDirPath();
		if (TextUtils.isEmpty(cacheDirPath)) {
			final File cacheDirFile = MobileDubaApplication.getInstance().getApplicationContext().getCacheDir();
			if (cacheDirFile != null) {
				cacheDirPath = cacheDirFile.getAbsolutePath();
			} else {
				cacheDirPath = null;
			}
		}
		return cacheDirPath;
	}
	
	public static String getExternalStorageDirPath() {
		String storageDirPath = null;
		File dirFile = null;
		try {
			// A NullPointerException here is swallowed, which leaves dirFile null and sends
			// control to the fallback.
			dirFile = MobileDubaApplication.getInstance().getExternalFilesRootDir();
		} catch (NullPointerException e) {
		}
		// The directory must already exist to be accepted here.
		if (dirFile != null && dirFile.exists()) {
			storageDirPath = dirFile.getAbsolutePath();
		}

		/*
		 * Failed to get external directory from Context, fallback to manually
		 * choose
		 */
		if (storageDirPath == null && Environment.getExternalStorageDirectory() != null) {
		    // The fallback builds <external storage root>/Android/data/<package name> by hand.
		    storageDirPath = new File(Environment.getExternalStorageDirectory(), "Android/data/" + MobileDubaApplication.getInstance().getPackageName()).getAbsolutePath();
        }		

		/* Try to mkdir */
		try {
			// mkdirs creates any missing parents and does nothing if the directory already exists.
			// Its boolean result is ignored.
			new File(storageDirPath + "/").mkdirs();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return storageDirPath;
	}
	
	public static boolean isApiLevel18OrAbove() {
		// JELLY_BEAN_MR2 is API level 18.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	}
	
	public static boolean isPackageInstalled(String pkgname) {
	    try {
            PackageManager pm = MobileDubaApplication.getInstance().getPackageManager();
            // Only whether this call throws matters here. GET_GIDS merely adds group ids to the
            // result.
            pm.getPackageInfo(pkgname, PackageManager.GET_GIDS);
        } catch(PackageManager.NameNotFoundException e) {
            // Any failure, not just an unknown package, is reported as not installed.
            return false;
        } catch (Exception e) {
            return false;
        }
        return true;
	    
	}
}
