/*
 * Drives the contacts backup page: a circular progress ring with a percent label and pending
 * count, the start of the backup through PhotoBackupManager, and a timed finish sequence that
 * navigates on. onShow resets the views and registers handler with the manager, and messages
 * arriving on BackupMessageHandler then call startBackup, setProgressPercent and onBackupFinished
 * here. startBackup either finishes at once when nothing is to be backed up, opens a conflict
 * dialog, or picks between retrying, starting and resuming tasks. onHide and onDestroy detach the
 * handler and drop the finish steps still queued under finishToken.
 */
package com.cyrero.contacts.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cleanmaster.security.util.ViewUtils;
import com.cmsecurity.cloudspace.R;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.backup.ServiceNotBoundException;
import com.drarivik.cmbackupsdk.phototrims.report.ExclusionPopupReport;
import com.drarivik.cmbackupsdk.task.TaskListStatus;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.ui.dialog2.AlertDialog2;
import com.cyrero.contacts.report.ContactsBackupResultReport;
import com.cyrero.contacts.report.ContactsPageShowReport;
import com.cyrero.contacts.ui.navigation.PageNavigator;
import com.cyrero.contacts.ui.progress.HandlerProgressSource;
import com.cyrero.contacts.ui.progress.ProgressController;
import com.cyrero.photo.TextHighlighter;

import ks.cm.antivirus.view.PercentSurfaceView;
import ks.cm.antivirus.view.ScanFinishCallback;

public class ContactBackupFragment extends ContactsPage implements ScanFinishCallback {
    View backupLayout;
    private TextView countText;
    TextView percentText;
    PercentSurfaceView progressView;
    ViewStub processingStub;
    PhotoBackupManager backupManager;
    /**
     * True from the first accepted finish until the fade-out ends or the page hides; while it is
     * set, further finish messages are ignored.
     */
    boolean backupFinished;
    /**
     * Receives both the manager's messages and this class's own delayed finish runnables.
     */
    Handler handler;
    /**
     * Keeps startBackup from running twice; cleared only by initBackupManager and right after the
     * conflict dialog is shown.
     */
    private boolean backupRunning;
    /**
     * Set to 3 while the conflict dialog is open; BackupMessageHandler reads it on message 50006
     * and resets it to 0.
     */
    int conflictAction;
    private HandlerProgressSource progressTimer;
    private ProgressController progressCounter;
    /**
     * Token attached to the two delayed finish runnables so that onHide and onDestroy remove just
     * those.
     */
    private final Object finishToken = new Object();

    public ContactBackupFragment(final ContactsActivity activity, final PageNavigator navigator) {
        super(activity, navigator);
        backupFinished = false;
        handler = new BackupMessageHandler(this);
        backupRunning = false;
        conflictAction = 0;
        progressTimer = null;
        progressCounter = null;
        processingStub = null;
        // The views must exist before onShow, because resetProgressViews uses them without null
        // checks.
        initViews();
    }

    void handleErrorCode(final int error) {
        // Only error 8 has a visible effect here; the finish itself is left to onBackupFinished.
        if (error == 8) {
            activity.showTokenErrorDialog();
        }
    }

    private void initBackupManager() {
        // Clearing the flag here lets startBackup run again each time the page is shown.
        backupRunning = false;
        this.backupManager = PhotoBackupManager.getInstance();
        // Registering the handler lets the manager's messages reach BackupMessageHandler.
        this.backupManager.setHandler(this.handler);
        boolean isDeteleDone = false;

        try {
            // Category 1 is the same value passed to getBackupCount and startAllTasks. An unbound
            // service leaves the flag false, so no backup starts here.
            isDeteleDone = this.backupManager.isDeleteDoneForCategory(1);
        } catch (ServiceNotBoundException e) {
            this.backupManager.handleTaskError(e);
        }

        if (isDeteleDone) {
            this.startBackup();
        }
    }

    private void initViews() {
        // The stub is only assigned inside this branch, so inflation happens once.
        if (null == processingStub) {
            processingStub = (ViewStub) activity.findViewById(R.id.viewstub_bak_contacts_processing);
            processingStub.inflate();
            this.backupLayout = activity.findViewById(R.id.contact_backup_layout);
            this.backupLayout.setVisibility(View.VISIBLE);
            this.progressView = (PercentSurfaceView) activity.findViewById(R.id.contact_backup_percentsurface);
            // The ring begins at 90 degrees and ends at 450, one full turn of 360 degrees, and
            // this fragment is registered as its finish callback.
            this.progressView.setDrawables(R.drawable.intl_main_exam_progress_bar, R.drawable.intl_main_exam_progress_bar_bg, -1, -1);
            this.progressView.setBeginAngel(90);
            this.progressView.setEndAngel(450);
            this.progressView.setBgStartAngel(90.0f);
            this.progressView.setScanFinishCallBack(this);
            this.progressView.reset();
            // When the screen width is at most 320, the ring's layout parameters are replaced with
            // a fixed 270 by 270 pixels.
            if (ViewUtils.getScreenWidth(activity) <= 320) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(270, 270);
                this.progressView.setLayoutParams(layoutParams);
            }
            this.percentText = (TextView) activity.findViewById(R.id.contact_backup_percenttext);
            this.percentText.setText("0");
            this.percentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 90.0f);
            this.countText = (TextView) activity.findViewById(R.id.contact_backup_num_text);
            int itemCount = 0;

            try {
                // An unbound service goes to handleTaskError and the label shows a count of 0.
                itemCount = PhotoBackupManager.getInstance().getBackupPendingCount();
            } catch (ServiceNotBoundException e) {
                PhotoBackupManager.getInstance().handleTaskError(e);
            }

            this.countText.setText(this.buildCountText(itemCount));
        }
    }

    private void resetProgressViews() {
        // Puts the ring and labels back to their start state for a new showing.
        this.progressView.reset();
        this.percentText.setText("0");
        int itemCount = 0;

        try {
            itemCount = PhotoBackupManager.getInstance().getBackupPendingCount();
        } catch (ServiceNotBoundException e) {
            PhotoBackupManager.getInstance().handleTaskError(e);
        }

        this.countText.setText(this.buildCountText(itemCount));
    }

    private SpannableString buildCountText(final int itemCount) {
        // For 12 items the count string is "12". It is formatted into the page's count text and
        // handed to TextHighlighter with the white color as the part to mark.
        String count = "" + itemCount;
        String message = String.format(activity.getString(R.string.backup_contacts_process_bottom_cnt_txt), count);
        SpannableString str = TextHighlighter.highlightText(message, count, activity.getResources().getColor(R.color.white));
        return str;
    }

    final void startBackup() {
        // A second call while a backup is under way does nothing.
        if (!backupRunning) {
            backupRunning = true;
            int count = 0;

            try {
                count = backupManager.getBackupCount(1);
            } catch (ServiceNotBoundException e) {
                backupManager.handleTaskError(e);
            }

            // Zero or negative counts, including the 0 left by a failed count query, go straight
            // to the finish sequence with no task started.
            if (count <= 0) {
                onBackupFinished(null, 0);
                Logger.info(LogModule.backup, "no contacts can backup");
            } else if (backupManager.isNeedToShowConflictDialog(1, 1)) {
                showConflictDialog(3);
                // Cleared so the restart that follows the dialog's confirm, through message 50006,
                // can pass the guard.
                backupRunning = false;
            } else {
                Logger.info(LogModule.backup, "start backup contacts: " + count);
                this.checkTaskState();
            }
        }
    }

    private void checkTaskState() {
        this.startProgress();
        int taskCount = 0;

        try {
            taskCount = backupManager.getTaskCount();
        } catch (ServiceNotBoundException e) {
            PhotoBackupManager.getInstance().handleTaskError(e);
        }

        int pendingCounts = 0;

        try {
            pendingCounts = backupManager.getPendingTaskCount();
        } catch (ServiceNotBoundException e){
            PhotoBackupManager.getInstance().handleTaskError(e);
        }

        // Failed queries count as 0, so if both fail the code falls through to startAllTasks.
        // Example: taskCount 0 with 2 pending retries the errored tasks, taskCount 0 with 0
        // pending starts all tasks, and any other taskCount resumes.
        if (taskCount == 0) {
            if (pendingCounts != 0) {
                this.retryErrorTasks();
            } else {
                this.startAllTasks();
            }
        } else if (taskCount != 0) {
            this.resumeAllTasks();
        }
    }

    private void showConflictDialog(int action) {
        if (activity != null && !activity.isFinishing()) {
            // Recorded before the dialog shows so BackupMessageHandler can restart the backup once
            // loading ends.
            this.conflictAction = action;
            AlertDialog2 dialog = new AlertDialog2(activity);
            dialog.setMessage(activity.getString(R.string.photostrim_tag_contact_backing_up_oper_conflict_dialog_content));
            TaskListStatus status = null;

            // An unbound service leaves status null, and the dialog then shows without a
            // sub-message.
            try {
                status = PhotoBackupManager.getInstance().getTaskListStatus();
            } catch (ServiceNotBoundException e) {
            }

            if (status != null) {
                int cntBackup = status.getTaskCount();
                // Example: 5 tasks puts the count 5 into the warning text; 0 tasks adds no
                // sub-message.
                if (cntBackup > 0) {
                    String warningText = activity.getString(R.string.photostrim_tag_select_backup_item_warning_dialog_sub_content, new Object[] { cntBackup });
                    SpannableString spannableString = new SpannableString(warningText);
                    // The whole warning text is colored green.
                    spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.photostrim_tag_intl_dialog_button_text_color_green)), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    dialog.setSubMessage(spannableString);
                }
            }
            dialog.setTitle(R.string.photostrim_tag_select_backup_item_warning_dialog_title);
            dialog.setPositiveButton(activity.getString(R.string.photostrim_tag_contact_backing_up_oper_conflict_dialog_ok_btn), new ConfirmConflictClickListener(this, dialog), 0);
            dialog.setNegativeButton(R.string.photostrim_tag_select_backup_item_warning_dialog_btn_cancel, new CancelConflictClickListener(this, dialog), 1);
            dialog.setOnCancelListener(new ConflictDismissListener(this));
            dialog.show();
            // Action 4 marks that the dialog was shown; the listeners report 7, 1 or 3 for
            // confirm, cancel and dismiss.
            this.reportAction(4);
            Logger.info(LogModule.backup, "\u51b2\u7a81");
        }
    }

    final void reportAction(final int action) {
        // Every popup report uses source 2, with the caller's action passed through.
        new ExclusionPopupReport().setAction(action).setSource(2).report();
    }

    final void reloadTasks() {
        try {
            // If the service is not bound, ReloadTasksCallback repeats the cancel once through
            // handleTaskErrorWithCallback.
            backupManager.cancelAllTasks();
        } catch (ServiceNotBoundException e) {
            backupManager.handleTaskErrorWithCallback(e, new ReloadTasksCallback(this));
        }
    }

    private void resumeAllTasks() {
        Logger.debug(LogModule.backup, "resumeAllTask()");

        try {
            // Resuming uses startAllRestoreTasks; on an unbound service ResumeTasksCallback makes
            // the same call one more time.
            this.backupManager.startAllRestoreTasks();
        } catch (ServiceNotBoundException e) {
            Logger.info(LogModule.backup, e.getMessage());
            PhotoBackupManager.getInstance().handleTaskErrorWithCallback(e, new ResumeTasksCallback(this));
        }
    }

    private void startAllTasks() {
        Logger.debug(LogModule.backup, "startAllTask()");

        try {
            // StartTasksCallback repeats exactly these arguments if the service is not bound.
            PhotoBackupManager.getInstance().startAllTasks(true, 1, 1);
        } catch (ServiceNotBoundException e) {
            PhotoBackupManager.getInstance().handleTaskErrorWithCallback(e, new StartTasksCallback(this));
        }
    }

    private void retryErrorTasks() {
        Logger.debug(LogModule.backup, "retryErrorTask()");

        try {
            // On an unbound service RetryErrorTasksCallback calls startAllBackupTasks one more
            // time.
            this.backupManager.startAllBackupTasks();
        } catch (ServiceNotBoundException e) {
            Logger.info(LogModule.backup, e.getMessage());
            PhotoBackupManager.getInstance().handleTaskErrorWithCallback(e, new RetryErrorTasksCallback(this));
        }
    }

    private void startProgress() {
        // Stopping first keeps at most one progress controller alive.
        this.stopProgress();
        this.backupManager.resetStatistics();
        this.progressView.setVisibility(View.VISIBLE);
        // circumference of the progress ring in pixels
        final int outCount = (int)(Math.PI * this.progressView.getWidth());
        this.progressTimer = new HandlerProgressSource(this.handler, 140006);
        // For a ring 300 pixels wide outCount is 942. The timer is built on this handler with code
        // 140006, the code BackupMessageHandler routes to setProgressPercent.
        this.progressCounter = new ProgressController(outCount, this.progressTimer);
        this.progressCounter.setPaused(true);
    }

    void onScanMessage(final Object obj) {
        if (null == obj) {
            Logger.warn(LogModule.backup, "object == null");
        } else if (((Bundle)obj).getInt("scan_type", 0) == 2) {
            this.startBackup();
        }
    }

    void logBackupBegin(final Object object) {
        Logger.info(LogModule.backup, "backup begin");
    }

    void setProgressPercent(final float f) {
        float percent = f;
        // Values over 100 are clamped and the label truncates to an int: 120.5 shows 100, 37.9
        // shows 37.
        if (f > 100.0f) {
            percent = 100.0f;
        }
        if (this.progressView != null && percent <= 100.0f) {
            this.progressView.setPercent(percent);
        }
        if (this.percentText != null) {
            this.percentText.setText("" + (int)percent);
        }
    }

    void logBackupPart(final Object object) {
        Logger.info(LogModule.backup, "backup part");
    }

    final void stopProgress() {
        if (null != this.progressCounter) {
            // Nulling the controller lets onBackupFinished skip it and startProgress build a fresh
            // one.
            this.progressCounter.stop();
            this.progressCounter = null;
            System.gc();
        }
    }

    /**
     * arg 1 is ignored. backupFinished makes this run once until the fade-out listener or onHide clears it.
     * The ring is forced to 100 at 500 ms, and the layout fades at 1000 ms for 200 ms and then
     * navigates.
     */
    final void onBackupFinished(final Object obj, final int arg) {
        if (arg != 1) {
            Logger.info(LogModule.backup, "backup finish mIsBAckupFinished = " + this.backupFinished);
            if (!this.backupFinished) {
                this.backupFinished = true;
                // The result is stored before the delayed steps are queued.
                this.saveBackupResult(obj);
                if (this.progressCounter != null) {
                    this.progressCounter.setInstant(true);
                }
                this.handler.postAtTime(new FinishProgressRunnable(this), finishToken, SystemClock.uptimeMillis() + 500L);
                this.handler.postAtTime(new FadeOutRunnable(this), finishToken, SystemClock.uptimeMillis() + 1000L);
            }
        }
    }

    private void saveBackupResult(final Object object) {
        // Passes the finish time; onShow passed the start time through setStartTime.
        ContactsBackupResultReport.getInstance().computeContactsTime(System.currentTimeMillis());
        // A null result, as sent when there was nothing to back up, is recorded as code 0; an
        // object that is neither null nor a Bundle records nothing.
        if (object == null) {
            ContactsBackupResultReport.getInstance().setCode(0);
        } else if (object instanceof Bundle) {
            final Bundle bundle = (Bundle)object;
            final int endCode = bundle.getInt("end_code");
            final int successCount = bundle.getInt("success_count");
            final int failCount = bundle.getInt("fail_count");
            final long successSize = bundle.getLong("success_size_count");
            final long failSize = bundle.getLong("fail_size_count");
            ContactsBackupResultReport.getInstance().setCode(endCode);
            ContactsBackupResultReport.getInstance().setFailCount(failCount);
            // Sizes are read as long and cast to int, so values above Integer.MAX_VALUE wrap.
            ContactsBackupResultReport.getInstance().setFailSize((int)failSize);
            ContactsBackupResultReport.getInstance().setSuccCount(successCount);
            ContactsBackupResultReport.getInstance().setSuccSize((int)successSize);
        }
    }

    void fadeOutView(final Animation animation) {
        AlphaAnimation fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeAnimation.setDuration(200L);
        // With fill-after off, the layout returns to full opacity once the 200 ms fade ends.
        fadeAnimation.setFillAfter(false);
        fadeAnimation.setAnimationListener(new FadeOutAnimationListener(this, animation));
        // Any running animation is cleared first so the fade starts from opacity 1.
        this.backupLayout.clearAnimation();
        this.backupLayout.startAnimation(fadeAnimation);
    }

    @Override
    protected void onShow() {
        // The layout may have been hidden by onHide.
        if (this.backupLayout != null) {
            this.backupLayout.setVisibility(View.VISIBLE);
        }
        this.resetProgressViews();
        this.initBackupManager();
        ContactsBackupResultReport.getInstance().setStartTime(System.currentTimeMillis());
        final View titleText = this.activity.getMainTitleTv();
        if (titleText != null) {
            titleText.setVisibility(View.VISIBLE);
        }
        ContactsPageShowReport.getInstance().setPageShow(4);
        ContactsPageShowReport.getInstance().report();
    }

    @Override
    protected void onHide() {
        if (this.backupLayout != null && this.backupLayout.getVisibility() == View.VISIBLE) {
            this.backupLayout.setVisibility(View.GONE);
        }
        // Detaching the handler and removing the queued finish steps keeps a hidden page from
        // navigating, and the finish flag is reset so the next showing can finish again.
        this.backupManager.clearHandler(this.handler);
        this.handler.removeCallbacksAndMessages(finishToken);
        this.backupFinished = false;
    }

    @Override
    public void onDestroy() {
        if (this.progressView != null) {
            this.progressView.release();
        }
        this.stopProgress();
        // Same cleanup as onHide, except that the finish flag and the layout's visibility are left
        // as they are.
        this.backupManager.clearHandler(this.handler);
        this.handler.removeCallbacksAndMessages(finishToken);
    }

    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    @Override
    public void onRelease() {
    }

    @Override
    protected void onPause() {
    }

    @Override
    protected void onResume() {
    }
}
