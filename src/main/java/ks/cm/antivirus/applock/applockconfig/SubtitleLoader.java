package ks.cm.antivirus.applock.applockconfig;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.common.CmsAsyncTask;
import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Builds the recommendation title off the main thread: the title format filled with the
 * recommended app's label when the callback accepts it, else with the privacy phrase.
 */
public class SubtitleLoader extends CmsAsyncTask<Void, Void, CharSequence> {
    private String packageName;
    private int titleRes;
    private boolean multiLine = true;
    private SubtitleCallback callback;

    public SubtitleLoader setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public SubtitleLoader setTitleRes(int titleRes) {
        this.titleRes = titleRes;
        return this;
    }

    public SubtitleLoader setMultiLine(boolean multiLine) {
        this.multiLine = multiLine;
        return this;
    }

    public SubtitleLoader setCallback(SubtitleCallback callback) {
        this.callback = callback;
        return this;
    }

    /** Ends the building calls; the loader is then run with execute(). */
    public SubtitleLoader prepare() {
        if (titleRes == 0 || callback == null) {
            throw new IllegalStateException("title and callback are needed");
        }
        return this;
    }

    @Override
    protected CharSequence doInBackground(Void... params) {
        Context context = MobileDubaApplication.getInstance();
        String label = null;
        if (!TextUtils.isEmpty(packageName)) {
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                label = String.valueOf(pm.getApplicationLabel(info));
            } catch (PackageManager.NameNotFoundException e) {
                label = null;
            }
        }
        String argument = label != null && callback.accept(label) ? label
                : context.getString(R.string.intl_applock_recommended_install_app_save_pw_title_privacy);
        String text = context.getString(titleRes, argument);
        return multiLine ? text : AppLockUtils.stripNewlines(text);
    }

    @Override
    protected void onPostExecute(CharSequence text) {
        if (text == null) {
            callback.onCancel();
        } else {
            callback.onResult(text, packageName);
        }
    }

    @Override
    protected void onCancelled() {
        callback.onCancel();
    }
}
