package ks.cm.antivirus.applock.applockconfig;

/**
 * The splash recommendation of the app lock: whether it is to be shown, and the source number
 * that app-lock reports carry for a recommendation mode (-1, no recommendation, reports 0).
 */
public class SplashRecommendMapper {

    /** Shown while it is due and has not been displayed yet. */
    public static boolean shouldShowRecommend() {
        AppLockPrefs prefs = AppLockPrefs.getInstance();
        return prefs.getBooleanPref(AppLockPrefKeys.applockSplashRecommendShouldShow, false)
                && !prefs.getBooleanPref(AppLockPrefKeys.applockSplashRecommendDisplayed, false);
    }

    /** Report source of a log code: the code itself, or 0 when there is none (negative). */
    public static int map(int logCode) {
        return logCode < 0 ? 0 : logCode;
    }

    /** Report source of a splash recommendation mode, as {@link #map(int)}. */
    public static int toReportSource(int splashRecommendMode) {
        return map(splashRecommendMode);
    }
}
