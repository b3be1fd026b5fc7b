/*
 * Lists the events that can prompt a refresh: screen and lock-screen events, theme apply, network
 * resume, periodic runs and retries.
 */
package ks.cm.antivirus.applock.applockconfig;

public enum RefreshTrigger {
    SCREEN_ON,
    LOCK_SCREEN_SHOW,
    APPLY_WEATHER_THEME,
    NETWORK_RESUME,
    PERIODIC,
    SCREEN_SAVER_ACTIVATED,
    RETRY
}
