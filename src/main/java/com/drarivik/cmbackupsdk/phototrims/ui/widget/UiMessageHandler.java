/*
 * Forwards messages to the one PhotoTrimsController currently attached. setController and the
 * release methods keep at most one controller attached: the old one gets onTrimCanceled and a new
 * one gets onTrimPrepared. handleMessage maps each message code to one controller callback,
 * passing arg1, arg2, obj or the data bundle as that callback needs. A message that arrives with
 * no controller, or before the controller reports isResultReady, is dropped rather than kept for
 * later.
 */
package com.drarivik.cmbackupsdk.phototrims.ui.widget;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.drarivik.cmbackupsdk.phototrims.ui.PhotoTrimsController;

/**
 * 处理UI相关的Handler消息
 */
public class UiMessageHandler extends Handler {

    private PhotoTrimsController controller;

    /**
     * 设置消息的handle controller
     *
     * @param newController 消息 对应的controller
     */
    public void setController(PhotoTrimsController newController) {
        // A null controller or the one already attached is ignored, so re-attaching the same
        // controller does not fire onTrimPrepared a second time.
        if (newController != null && newController != controller) {
            // 如果UI已经变了，就通知之前的UI释放
            if (controller != null) {
                controller.onTrimCanceled();
            }
            controller = newController;
            controller.onTrimPrepared();
        }
    }

    /**
     * 删除消息的handle controller
     */
    public void releaseController() {
        if (controller != null) {
            controller.onTrimCanceled();
            controller = null;
        }
    }

    /**
     * 当控制器有某个指定的controller时，删除消息的handle controller
     *
     * @param sameController 指定的controller对象
     */
    public void releaseControllerIfSame(PhotoTrimsController sameController) {
        // The identity check lets a controller detach only itself. If a newer controller has since
        // been attached, a call from the older one leaves the newer one in place.
        if (controller != null && controller == sameController) {
            controller.onTrimCanceled();
            controller = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 如果UI已经变了，就不启动任务了
        if (controller != null && controller.isResultReady()) {
            // Return and break behave the same here because nothing follows the switch. Codes not
            // listed are ignored.
            switch (msg.what) {
                case -218103803:
                    controller.onTrimStarted();
                    return;
                case -218103802:
                    controller.onTrimComplete(msg.arg1);
                    return;
                case -218103801:
                    controller.onWaitingState(msg.arg1);
                    return;
                case -218103800:
                    controller.onProgress(msg.arg1, msg.arg2);
                    return;
                case -218103799:
                    controller.onTrimMessage(msg.getData());
                    return;
                case -218103798:
                    controller.onBackupResult(msg.getData());
                    return;
                case -218103795:
                    controller.onScanProgress(msg.arg1, msg.arg2);
                    return;
                case -218103794:
                    controller.onStateReset(msg.arg1);
                    return;
                case -218103793:
                    controller.onLoadStarted();
                    return;
                case -218103792:
                    controller.onPhotoScanned(msg.arg1, msg.arg2, (String)msg.obj);
                    return;
                case -218103791:
                    controller.onLoadFinished();
                    return;
                case 16002:
                    controller.onStateChanged(msg.arg1);
                    break;
                case 16009:
                    if (controller != null) {
                        controller.onScanFinished();
                    }
                    break;
                case 50001:
                case 50002:
                case 50003:
                // The four network codes share one callback that receives the code itself. A
                // missing bundle leaves both flags false.
                case 50004: {
                    boolean isAuto = false;
                    boolean isBackup = false;
                    Bundle bundle = msg.getData();
                    if (null != bundle) {
                        isAuto = bundle.getBoolean("isAuto");
                        isBackup = bundle.getBoolean("isBackup");
                    }
                    controller.onNetworkChange(msg.what, isAuto, isBackup);
                    break;
                }
            }
        }
    }
}
