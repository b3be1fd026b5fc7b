package ks.cm.antivirus.applock.lockpattern;

/**
 * Call back when AppLock tutorial demo view start and stop.
 * 
 */
public interface DemoCallback {
    
    /**
     * On demo start.
     */
    void onDemoStart();
    
    /**
     * On demo move.
     *
     * @param x the x 
     * @param y the y of the demo view
     */
    void onDemoMove(int x, int y);

    /**
     * On demo end.
     */
    void onDemoEnd();
}
