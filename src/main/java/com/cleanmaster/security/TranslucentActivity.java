package com.cleanmaster.security;

/**
 * An activity that draws under translucent system bars. TranslucentHelper reads what it asks for.
 */
public interface TranslucentActivity {

    boolean isTranslucentStatusBar();

    boolean isTranslucentNaviBar();

    /**
     * Ids of the views whose background runs under the status bar and whose content is kept
     * below it; null for none.
     */
    int[] getBackgroundViewId();
}
