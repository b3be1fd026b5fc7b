package ks.cm.antivirus.applock.ui;

/**
 * Steps of one intruder photo taken by {@link CameraPreviewTaker} (or anti-theft's CameraPreview).
 */
public interface CameraCallback {
    /** The preview is showing and the picture is about to be taken. */
    void onPreviewStarted();

    /** The photo was written (true) or could not be written (false). */
    void onPictureSaved(boolean success);

    /** The capture is over and its photo handled. */
    void onCaptureSuccess();

    /** The camera failed while taking the photo. */
    void onCaptureFailed();

    /** There is no front camera, or it cannot be opened. */
    void onCameraUnavailable();
}
