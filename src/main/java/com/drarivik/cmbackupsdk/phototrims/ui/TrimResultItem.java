/*
 * Drives the first card of the trim result page, which shows trim or backup progress, success and
 * fail counts, a fail reason and cloud space usage. inflateView binds a TrimResultViewHolder.
 * refreshInfo then shows the space figures cached in CmbSdkPrefs and, when the user is logged in
 * with a network, starts a ServerLoginTask that is given this item as its TrimCallback.
 * refreshStatus reads PhotoBackupManager's status code and uses TaskPolicy to choose the result
 * view, a percentage with an optional waiting message, or zero progress. Each public show method
 * does nothing until a view has been bound.
 */
package com.drarivik.cmbackupsdk.phototrims.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivik.cyrero.util.SizeFormatter;
import android.text.Html;
import com.drarivik.cleanmaster.network.NetworkStatus;
import com.drarivik.cleanmaster.ui.resultpage.item.PlayCard;
import com.drarivik.cleanmaster.ui.resultpage.item.ResultItem;
import com.drarivik.cleanmaster.ui.resultpage.item.StateButton;
import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.ColorResources;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.NetworkUtils;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.engine.SyncConfig;
import com.drarivik.cmbackupsdk.phototrims.ExecutorProvider;
import com.drarivik.cmbackupsdk.phototrims.ServerLoginTask;
import com.drarivik.cmbackupsdk.phototrims.TrimCallback;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.ui.widget.KProgressTextView;
import com.drarivik.cmbackupsdk.task.policy.TaskPolicy;

import java.util.concurrent.Executor;

public class TrimResultItem extends ResultItem implements TrimCallback {
    private Context mContext;
    private View.OnClickListener mOnClickListener;
    /**
     * Used-space fraction. It starts at -0.1 so that animateProgress does nothing until
     * updateSpaceUsage computes a real value.
     */
    private float progress = -0.1f;
    /**
     * One-shot flag: once the used-space animation has started, later animateProgress calls are
     * ignored.
     */
    private boolean showProgress = false;
    private TrimResultViewHolder viewHolder;

    /**
     * Last total passed to updateSpaceUsage. A value still at 0 means no total has arrived, and
     * onFailed uses this to hide the space block.
     */
    private long totalSize = 0;
    /**
     * Shown used amount: total minus left, plus any addUsedSize increments.
     */
    private long usedSize = 0;

    public TrimResultItem(Context context, View.OnClickListener listener) {
        this.mContext = context;
        this.mOnClickListener = listener;
    }

    @Override
    public View inflateView(LayoutInflater inflater, View convertView) {
        // Inflates only when there is no view to reuse or needsRebind returns true; the layout
        // root must be a PlayCard for the cast below.
        if (convertView == null || needsRebind(convertView, TrimResultViewHolder.class)) {
            this.viewHolder = new TrimResultViewHolder();
            convertView = inflater.inflate(LayoutResourceIds.photostrim_tag_photo_result_first_item, null);
            this.viewHolder.successCountText = (TextView) convertView.findViewById(ViewIds.tv_progress_and_success_count);
            this.viewHolder.failCountText = (TextView) convertView.findViewById(ViewIds.tv_fail_count);
            this.viewHolder.failReasonText = (TextView) convertView.findViewById(ViewIds.tv_fail_reason);
            this.viewHolder.spaceUsedView = (KProgressTextView) convertView.findViewById(ViewIds.tv_space_used_size);
            this.viewHolder.spaceTotalText = (TextView) convertView.findViewById(ViewIds.tv_space_total_size);
            this.viewHolder.viewPhotosButton = (StateButton) convertView.findViewById(ViewIds.btn_view_photos);
            this.viewHolder.cloudSpaceInfo = (LinearLayout) convertView.findViewById(ViewIds.layout_cloud_space_info);
            ((PlayCard) convertView).setPressEnabled(false);
            convertView.setTag(this.viewHolder);
        } else {
            this.viewHolder = (TrimResultViewHolder) convertView.getTag();
        }
        // Colour, shadow, button state, listener and tag are reapplied on every bind, so a reused
        // view gets this item's settings.
        this.viewHolder.spaceUsedView.setColor(this.mContext.getResources().getColor(ColorResources.photo_trim_result_green_text));
        this.viewHolder.spaceUsedView.clearShadow();
        applyPadding(convertView);
        this.viewHolder.viewPhotosButton.setState(0);
        this.viewHolder.viewPhotosButton.setOnClickListener(this.mOnClickListener);
        this.viewHolder.viewPhotosButton.setTag("view_cloud_gallery");
        // refreshInfo first shows the cached space figures, then refreshStatus overlays the task
        // state.
        refreshInfo();
        refreshStatus();
        return convertView;
    }

    private void refreshInfo() {
        queryCloudSpace();
    }

    /**
     * Shows the quota and left size cached in CmbSdkPrefs at once. Only when logged in and the
     * network type is not -1 does it also start a ServerLoginTask with this item as callback, and
     * every call may start another one.
     */
    public void queryCloudSpace() {
        Context context = this.mContext;
        int networkType = NetworkUtils.getNetworkTypeInfo(context)[0];
        long spaceLeft = CmbSdkPrefs.getInstance().getPhototrimSpaceLeftSize();
        long spaceQuota = CmbSdkPrefs.getInstance().getPhototrimSpaceQuota();
        boolean mIsLogin = CmbSdkPrefs.getInstance().isPhototrimLoggedIn();
        updateSpaceUsage(spaceQuota, spaceLeft);
        if (mIsLogin && networkType != -1) {
            ServerLoginTask mTask = new ServerLoginTask(this, "7");
            mTask.setContext(this.mContext);
            // Uses the executor from ExecutorProvider.getExecutor(1) when one is returned, and
            // falls back to execute() otherwise.
            Executor executor = ExecutorProvider.getExecutor(1);
            if (executor != null) {
                mTask.executeOnExecutor(executor, new String[0]);
            } else {
                mTask.execute(new String[0]);
            }
        }
    }

    public void refreshStatus() {
        if (this.viewHolder != null) {
            refreshSizeText();
            // Replaces the used value that refreshSizeText just wrote with 0; updateSpaceUsage or
            // addUsedSize writes it again later.
            this.viewHolder.spaceUsedView.setDescInGb(0);
            int statusCode = PhotoBackupManager.getInstance().getTaskRunningStatusCode();
            if (TaskPolicy.isSpecialType(statusCode)) {
                // The arguments are loadThreadCount as the success count and loadRetryCount minus
                // it as the fail count, so 8 and 10 show 8 succeeded and 2 failed.
                showResult(SyncConfig.getInstance().loadThreadCount(), SyncConfig.getInstance().loadRetryCount() - SyncConfig.getInstance().loadThreadCount());
                setViewPhotosText(CmBackupSdkResourceIds.photostrim_tag_view_original_cloud_gallery2);
                if (SyncConfig.getInstance().loadThreadCount() == 0) {
                    // With zero successes the button is hidden.
                    setViewPhotosVisibility(View.GONE);
                    return;
                }
                return;
            } else if (TaskPolicy.isRestoreType(statusCode)) {
                // showFailReason must come after showProgress, because showProgress hides the fail
                // reason and shows the space block, and showFailReason then reverses both.
                showProgress(computeProgressPercent());
                int resId = pickWaitingMessageRes();
                if (resId != -1) {
                    showFailReason(resId);
                }
            } else if (TaskPolicy.isBackupType(statusCode)) {
                showProgress(computeProgressPercent());
            } else {
                showProgress(0);
            }
        }
    }

    @Override
    public void onProgress(long total, long left) {
        updateSpaceUsage(total, left);
    }

    private void updateSpaceUsage(long total, long left) {
        if (this.viewHolder != null) {
            // 8 is View.GONE. The space block is revealed only when it is hidden and no
            // restore-type task is running, since isTaskRunning checks restore types only.
            if (this.viewHolder.cloudSpaceInfo.getVisibility() == 8 && !isTaskRunning()) {
                this.viewHolder.cloudSpaceInfo.setVisibility(View.VISIBLE);
            }
            this.totalSize = total;
            this.usedSize = total - left;
            // The used size shown is never below 10 MB.
            if (this.usedSize < 10485760) {
                this.usedSize = 10485760;
            }
            refreshSizeText();
            // The fraction uses the raw total minus left, not the clamped usedSize. For example,
            // total 1073741824 and left 1068498944 give a used amount of 5242880, shown as
            // 10485760, but a progress of about 0.0049.
            this.progress = ((float) (total - left)) / ((float) total);
            animateProgress();
        }
    }

    /**
     * Adds to the shown used amount without touching totalSize or progress, then applies the same
     * 10485760 floor.
     */
    public void addUsedSize(long size) {
        this.usedSize += size;
        if (this.usedSize < 10485760) {
            this.usedSize = 10485760;
        }
        refreshSizeText();
    }

    private boolean isTaskRunning() {
        return TaskPolicy.isRestoreType(PhotoBackupManager.getInstance().getTaskRunningStatusCode());
    }

    @Override
    public void onFailed() {
        // Hides the space block only when no total has ever been received; a failure after a
        // successful update keeps the old figures.
        if (this.totalSize == 0) {
            this.viewHolder.cloudSpaceInfo.setVisibility(View.GONE);
        }
    }

    private void refreshSizeText() {
        // The total is formatted by SizeFormatter.formatSize into the cloud-space string, while
        // the used amount goes to the progress view as a raw number.
        this.viewHolder.spaceTotalText.setText(this.mContext.getString(CmBackupSdkResourceIds.photostrim_tag_trim_photos_format_cloud_space_r1, SizeFormatter.formatSize(this.totalSize)));
        this.viewHolder.spaceUsedView.setDescInGb(this.usedSize);
    }

    /**
     * The method is synchronized with the flag check, so the animation starts at most once even if
     * it is called from two threads.
     */
    public synchronized void animateProgress() {
        if (!this.showProgress && this.progress >= 0.0f) {
            this.viewHolder.spaceUsedView.animateValue(null);
            this.showProgress = true;
        }
    }

    private int computeProgressPercent() {
        try {
            float f;
            long successNum;
            long totalNum;
            // When the network type is -1, getMaxProgressSize is divided by getMaxTotalSize;
            // otherwise getTotalPictureCount is divided by getTotalPictureSize.
            if (NetworkUtils.getNetworkTypeInfo(BackupSdk.appContext)[0] == -1) {
                successNum = PhotoBackupManager.getInstance().getMaxProgressSize();
                totalNum = PhotoBackupManager.getInstance().getMaxTotalSize();
            } else {
                successNum = (long) PhotoBackupManager.getInstance().getTotalPictureCount();
                totalNum = PhotoBackupManager.getInstance().getTotalPictureSize();
            }
            // A zero denominator gives 0%. For example, 3 over 12 is 0.25, returned as 25, and the
            // int cast truncates, so 0.999 gives 99.
            if (totalNum != 0) {
                f = ((float) successNum) / ((float) totalNum);
            } else {
                f = 0.0f;
            }
            return (int) (100.0f * f);
        } catch (Exception e) {
            e.printStackTrace();
            return 100;
        }
    }

    /**
     * Returns a resource id for a waiting message, or -1 when none applies. The stop-searching
     * message is tried only when waitingMessageRes finds nothing.
     */
    private int pickWaitingMessageRes() {
        int result = waitingMessageRes();
        if (result <= 0) {
            return noNetworkMessageRes();
        }
        return result;
    }

    private int noNetworkMessageRes() {
        return NetworkStatus.isSearchStopped() ? CmBackupSdkResourceIds.photostrim_tag_stop_searching_for_network : -1;
    }

    private int waitingMessageRes() {
        int res = -1;
        boolean isMobileDataEnabled = NetworkUtils.isNetworkSettingEnabled();
        Context context = this.mContext;
        int result = NetworkUtils.getNetworkTypeInfo(context)[0];
        // Network type -1 selects the waiting-for-network message, type 0 with
        // isNetworkSettingEnabled false selects waiting-for-Wi-Fi, and anything else gives -1.
        if (result == -1) {
            res = CmBackupSdkResourceIds.photostrim_tag_waiting_for_a_available_network;
        } else if (result == 0 && !isMobileDataEnabled) {
            res = CmBackupSdkResourceIds.photostrim_tag_waiting_for_wifi;
        }
        return res;
    }

    public void updateBackupCountText() {
        if (this.viewHolder != null) {
            if (this.viewHolder.successCountText.getVisibility() == 8) {
                this.viewHolder.successCountText.setVisibility(View.VISIBLE);
            }
            StringBuilder text = new StringBuilder();
            int totalNum = SyncConfig.getInstance().loadRetryCount();
            // Only a count of exactly 1 uses the singular string; 0 and every larger count use the
            // plural one.
            if (totalNum == 1) {
                text.append(this.mContext.getString(CmBackupSdkResourceIds.photostrim_tag_photo_back_uping_count, Integer.valueOf(totalNum)));
            } else {
                text.append(this.mContext.getString(CmBackupSdkResourceIds.photostrim_tag_photos_back_uping_count, Integer.valueOf(totalNum)));
            }
            this.viewHolder.successCountText.setText(Html.fromHtml(text.toString()));
        }
    }

    /**
     * Four strings by case: with failures the trimming variants, without them the successfully
     * variants, each singular only for exactly 1. For example, 1 and 0 give
     * photo_successfully_count.
     */
    private void updateSuccessText(int successNum, int failNum) {
        StringBuilder text = new StringBuilder();
        if (successNum > 0) {
            if (failNum > 0) {
                if (successNum == 1) {
                    text.append(this.mContext.getString(CmBackupSdkResourceIds.photostrim_tag_trimming_photo_sucess_count, Integer.valueOf(successNum)));
                } else {
                    text.append(this.mContext.getString(CmBackupSdkResourceIds.photostrim_tag_trimming_photos_sucess_count, Integer.valueOf(successNum)));
                }
            } else if (successNum == 1) {
                text.append(this.mContext.getString(CmBackupSdkResourceIds.photostrim_tag_photo_successfully_count, Integer.valueOf(successNum)));
            } else {
                text.append(this.mContext.getString(CmBackupSdkResourceIds.photostrim_tag_photos_successfully_count, Integer.valueOf(successNum)));
            }
            if (this.viewHolder.successCountText.getVisibility() == 8) {
                this.viewHolder.successCountText.setVisibility(View.VISIBLE);
            }
            this.viewHolder.successCountText.setText(Html.fromHtml(text.toString()));
        } else if (this.viewHolder.successCountText.getVisibility() == 0) {
            this.viewHolder.successCountText.setVisibility(View.GONE);
        }
    }

    private void updateFailText(int successNum, int failNum) {
        // The fail text reads as partial when some photos succeeded and as all-failed when none
        // did, singular only for exactly 1. A count of 0 or fewer failures hides it.
        if (failNum > 0) {
            if (this.viewHolder.failCountText.getVisibility() == 8) {
                this.viewHolder.failCountText.setVisibility(View.VISIBLE);
            }
            StringBuilder text = new StringBuilder();
            if (successNum > 0) {
                if (failNum == 1) {
                    text.append(this.mContext.getString(CmBackupSdkResourceIds.photostrim_tag_photo_fail_count, Integer.valueOf(failNum)));
                } else {
                    text.append(this.mContext.getString(CmBackupSdkResourceIds.photostrim_tag_photos_fail_count, Integer.valueOf(failNum)));
                }
            } else if (failNum == 1) {
                text.append(this.mContext.getString(CmBackupSdkResourceIds.photostrim_tag_photo_all_failed_count, Integer.valueOf(failNum)));
            } else {
                text.append(this.mContext.getString(CmBackupSdkResourceIds.photostrim_tag_photos_all_failed_count, Integer.valueOf(failNum)));
            }
            this.viewHolder.failCountText.setText(Html.fromHtml(text.toString()));
            return;
        }
        this.viewHolder.failCountText.setVisibility(View.GONE);
    }

    public void showProgress(int progress) {
        if (this.viewHolder != null) {
            // The percent value gets a % sign and is passed as the format argument, so 42 becomes
            // 42%.
            String message = this.mContext.getResources().getString(CmBackupSdkResourceIds.photostrim_tag_photo_progress, new Object[]{progress + "%"});
            if (this.viewHolder.viewPhotosButton.getVisibility() == 8) {
                this.viewHolder.viewPhotosButton.setVisibility(View.VISIBLE);
            }
            this.viewHolder.viewPhotosButton.setText(Html.fromHtml(message));
            // Unlike showProgressValue, this refreshes the count text on every call.
            updateBackupCountText();
            if (this.viewHolder.cloudSpaceInfo.getVisibility() == 8) {
                this.viewHolder.cloudSpaceInfo.setVisibility(View.VISIBLE);
            }
            if (this.viewHolder.failReasonText.getVisibility() == 0) {
                this.viewHolder.failReasonText.setVisibility(View.GONE);
            }
        }
    }

    public void showProgressValue(int progress) {
        if (this.viewHolder != null) {
            if (this.viewHolder.failReasonText.getVisibility() == 0) {
                this.viewHolder.failReasonText.setVisibility(View.GONE);
            }
            if (this.viewHolder.cloudSpaceInfo.getVisibility() == 8) {
                this.viewHolder.cloudSpaceInfo.setVisibility(View.VISIBLE);
            }
            String message = this.mContext.getResources().getString(CmBackupSdkResourceIds.photostrim_tag_photo_progress, new Object[]{progress + "%"});
            if (this.viewHolder.viewPhotosButton.getVisibility() == 8) {
                this.viewHolder.viewPhotosButton.setVisibility(View.VISIBLE);
            }
            this.viewHolder.viewPhotosButton.setText(Html.fromHtml(message));
            // The count text is refreshed only when progress is exactly 100.
            if (progress == 100) {
                updateBackupCountText();
            }
        }
    }

    public void showResult(int successNum, int failNum) {
        if (this.viewHolder != null) {
            // Also calls refreshInfo, so every result shown re-reads the cached space and may
            // start another ServerLoginTask.
            refreshInfo();
            updateSuccessText(successNum, failNum);
            updateFailText(successNum, failNum);
            if (this.viewHolder.cloudSpaceInfo.getVisibility() == 8) {
                this.viewHolder.cloudSpaceInfo.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showFailReason(int messageRes) {
        if (this.viewHolder != null) {
            if (this.viewHolder.cloudSpaceInfo.getVisibility() == 0) {
                this.viewHolder.cloudSpaceInfo.setVisibility(View.GONE);
            }
            if (this.viewHolder.failReasonText.getVisibility() == 8) {
                this.viewHolder.failReasonText.setVisibility(View.VISIBLE);
            }
            // Takes a string resource id, such as one returned by pickWaitingMessageRes. The fail
            // count is hidden so that only the reason shows.
            this.viewHolder.failReasonText.setText(messageRes);
            this.viewHolder.failCountText.setVisibility(View.GONE);
        }
    }

    public void showFinished() {
        if (this.viewHolder != null) {
            updateBackupCountText();
            // Sets each visibility explicitly rather than only when it changes, and leaves the
            // view-photos button as it is.
            this.viewHolder.cloudSpaceInfo.setVisibility(View.VISIBLE);
            this.viewHolder.failReasonText.setVisibility(View.GONE);
            this.viewHolder.spaceTotalText.setVisibility(View.VISIBLE);
            this.viewHolder.spaceUsedView.setVisibility(View.VISIBLE);
            this.viewHolder.failCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Takes a View visibility constant such as View.GONE.
     */
    public void setViewPhotosVisibility(int visibility) {
        if (this.viewHolder != null) {
            this.viewHolder.viewPhotosButton.setVisibility(visibility);
        }
    }

    public void setViewPhotosText(int resId) {
        if (this.viewHolder != null) {
            this.viewHolder.viewPhotosButton.setText(resId);
        }
    }
}
