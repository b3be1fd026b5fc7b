package com.drarivik.cmbackupsdk.phototrims.ui.widget;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.drarivik.cmbackupsdk.phototrims.ui.UiController;

/**
 * 处理UI相关的Handler消息
 */
public class UiMessageHandler extends Handler {

    private UiController controller;

    /**
     * 设置消息的handle controller
     *
     * @param newController 消息 对应的controller
     */
    public void setController(UiController newController) {
        // Null or the current controller changes nothing; otherwise the old one is released before
        // the new one is attached, so only one controller is attached at a time.
        if (newController != null && newController != controller) {
            // 如果UI已经变了，就通知之前的UI释放
            if (controller != null) {
                controller.release();
            }
            controller = newController;
            controller.onAttach();
        }
    }

    /**
     * 删除消息的handle controller
     */
    public void releaseController() {
        if (controller != null) {
            controller.release();
            controller = null;
        }
    }

    /**
     * 当控制器有某个指定的controller时，删除消息的handle controller
     *
     * @param sameController 指定的controller对象
     */
    public void releaseControllerIfSame(UiController sameController) {
        // Lets a controller detach only itself, leaving in place a newer controller that has
        // already replaced it.
        if (controller != null && controller == sameController) {
            controller.release();
            controller = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 如果UI已经变了，就不启动任务了
        if (controller != null && controller.isActive()) {
            switch (msg.what) {
                case -218103803:
                    controller.onTaskStarted();
                    return;
                case -218103802:
                    controller.onTaskPercentChanged(msg.arg1);
                    return;
                case -218103801:
                    controller.onTaskFinished(msg.arg1);
                    return;
                case -218103800:
                    controller.onTaskProgress(msg.arg1, msg.arg2);
                    return;
                case -218103799:
                    controller.onTaskCursorChanged(msg.getData());
                    return;
                case -218103798:
                    controller.onThumbnailChanged(msg.getData());
                    return;
                case -218103795:
                    controller.onSmallThumbnail(msg.arg1, msg.arg2);
                    return;
                case -218103794:
                    controller.onClean(msg.arg1);
                    return;
                case -218103793:
                    controller.onCancelClean();
                    return;
                case -218103792:
                    // obj must be a String or null, or the cast throws.
                    controller.onTaskStorage(msg.arg1, msg.arg2, (String)msg.obj);
                    return;
                case -218103791:
                    controller.onDateChanged();
                    return;
                case 16002:
                    controller.onSourceCartChanged(msg.arg1);
                    break;
                case 16009:
                    if (controller != null) {
                        controller.onEstimateSize();
                    }
                    break;
                case 50001:
                case 50002:
                case 50003:
                case 50004: {
                    // Missing flags read as false.
                    boolean isAuto = false;
                    boolean isBackup = false;
                    Bundle bundle = msg.getData();
                    if (null != bundle) {
                        isAuto = bundle.getBoolean("isAuto");
                        isBackup = bundle.getBoolean("isBackup");
                    }
                    // The what code is passed through so the controller can tell the four
                    // detection results apart.
                    controller.onDetectDone(msg.what, isAuto, isBackup);
                    break;
                }
            }
        }
    }
}
