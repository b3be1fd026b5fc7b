package ks.cm.antivirus.view;

/**
 * Told by PercentSurfaceView when the ring is released and draws no more.
 */
public interface ScanFinishCallback {
    void onRelease();
}
