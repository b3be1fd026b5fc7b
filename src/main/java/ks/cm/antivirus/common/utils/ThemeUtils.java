package ks.cm.antivirus.common.utils;

import com.cmsecurity.cloudspace.R;

/**
 * The colours of the app's theme, as colour resources.
 */
public class ThemeUtils {

    /** Title bars and headers. */
    public static int getThemeColorRes() {
        return R.color.cms_theme_color;
    }

    /** Full-screen backgrounds behind the lock and pattern screens. */
    public static int getBackgroundColorRes() {
        return R.color.cms_theme_background_color;
    }
}
