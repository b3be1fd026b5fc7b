/*
 * Shows one row per enabled data type (contacts, SMS, call logs, photos) with cloud and local
 * counts and an action button whose label, colour and click behaviour follow the task state
 * reported by PhotoBackupManager. updateItems adds or drops rows so they match TrimSwitches.
 * updateItemStatus pulls counts and a TaskState for each BackupItem from the manager.
 * updateItemView then maps the item's operation and run state onto one of the set*State painters.
 * The backupItems map doubles as the lock for add, remove and the state scans. A RefreshThread
 * created with this panel starts in the constructor and is prodded with markDirty after each
 * change until stopStatusUpdater cancels it.
 */
package ks.cm.antivirus.antitheft.ui.backupresult;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Toast;

import com.cmsecurity.cloudspace.R;
import com.drarivik.cmbackupsdk.aidl.CategoryInfo;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.main.ui.AsyncDetailActivity;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.backup.ServiceNotBoundException;
import com.drarivik.cmbackupsdk.phototrims.backup.TaskState;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.category.TrimSwitches;
import com.drarivik.cyrero.sdk.storage.TypeFilter;
import com.drarivik.cyrero.util.CloudDetailLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ks.cm.antivirus.antitheft.ui.ISMSRestoreChecker;
import ks.cm.antivirus.ui.BackupToastView;
import ks.cm.antivirus.ui.RestoreHelperDialog;

public class BackupResultPanel implements View.OnClickListener {
   
    /**
     * Fixes the display order of rows in getItemViews: contacts (1), photos (12), SMS (2), call
     * logs (3); types not in this list never appear there, even if they have a holder.
     */
    private static final int[] supportedTypes = { 1,12, 2, 3 };
    
    /**
     * One-shot flag read by updateItemStatus; while a backup operation is active it clears the
     * item's selected mark so the backupable count is captured again, then resets itself to false.
     */
    private boolean forceCountUpdate = false;
    
    PhotoBackupManager backupManager = PhotoBackupManager.getInstance();
    
    /**
     * Row views keyed by type code, kept in step with backupItems by addItem and removeItem under
     * the backupItems lock.
     */
    private HashMap<Integer, BackupItemHolder> viewHolders = new HashMap<Integer, BackupItemHolder>();
    
    /**
     * Per-type data keyed by type code; the map object is also the monitor that guards both maps
     * and the state scans.
     */
    HashMap<Integer, BackupItem> backupItems = new HashMap<Integer, BackupItem>();
    
    /**
     * Starts true so the first polls can show rows as scanning; updateItemStatus clears it once
     * scanning is over, and requestForceDisplay sets it again.
     */
    private boolean forceScanDisplay = true;
    
    /**
     * Built with a reference to this panel; set to null by stopStatusUpdater, which is why every
     * caller null-checks it before markDirty or the progress calls.
     */
    private RefreshThread statusUpdater = new RefreshThread(this);
    
    Context context;

    /**
     * Entry point of the screen; decides whether running rows show plain backing-up text or a text
     * with the captured count, and whether counts are captured from the status-bar path.
     */
    private EntrySource source;
    
    /**
     * Bound to the context's main looper, so anything posted to it runs on the UI thread.
     */
    Handler handler;
    
    /**
     * The updater thread starts before the constructor returns, so a panel that is discarded must
     * still have stopStatusUpdater called to end it.
     */
    public BackupResultPanel(Context context, EntrySource source) {
        this.context = context;
        this.source = source;
        handler = new Handler(this.context.getMainLooper());
        Logger.info(LogModule.antitheft, "StatusUpdater Thread create and start ...");
        statusUpdater.start();
    }
    
    /**
     * Syncs rows with the enabled types first, so the updater's next pass already sees the added
     * or removed items.
     */
    public void refresh() {
        updateItems();
        if (statusUpdater != null) {
            statusUpdater.markDirty();
        }
    }
    
    /**
     * The containsKey test inside the lock makes a second call for the same type a no-op, so
     * duplicate adds never create a second holder.
     */
    private void addItem(int codeRes) {
        synchronized (backupItems) {
            if (!backupItems.containsKey(codeRes)) {
                // The new item starts with zero counts and the manager's default scan status;
                // setScanningState below paints it from that status before any real data arrives.
                TaskState initState = backupManager.getDefaultScanStatus();
                BackupItem item = new BackupItem(codeRes, 0, 0, 0, 0, 0, 0, 0.0F, initState);
                backupItems.put(codeRes, item);
                BackupItemHolder holder = createHolder(codeRes, item.count, item.sizeBytes);
                // The type code doubles as the row's position, which onClick uses to look the item
                // back up in backupItems.
                holder.position = codeRes;
                holder.restoreButton.setOnClickListener(this);
                viewHolders.put(codeRes, holder);
                setScanningState(item, holder);
                if (statusUpdater != null) {
                    statusUpdater.markDirty();
                }
            }
        }
    }
    
    /**
     * Drops both the data and the row view; removing an absent type does nothing.
     */
    public void removeItem(int codeRes) {
        synchronized (backupItems) {
            if (backupItems.containsKey(codeRes)) {
                backupItems.remove(codeRes);
                viewHolders.remove(codeRes);
            }
        }
    }
    
    /**
     * Example: cloud 5 and local 3 give "<cloud label> 5 /  <local label> 3", with two spaces
     * after the slash.
     */
    private String buildCountText(int cloudCount, int localCount) {
        Resources res = this.context.getResources();
        final String cloudCountLabel = res.getString(R.string.intl_pro_anti_theft_result_cloud_count_label);
        final String localCountLabel = res.getString(R.string.intl_pro_anti_theft_result_local_count_label);
        return cloudCountLabel + " " + cloudCount + " /  " + localCountLabel + " " + localCount;
    }
    
    /**
     * Example: 7 gives "7 <restorable label>".
     */
    private String getRestorableText(int quantity) {
        Resources res = this.context.getResources();
        final String restorableLabel = res.getString(R.string.intl_pro_anti_theft_result_btn_label_restorable);
        return quantity + " " + restorableLabel;
    }
    
    /**
     * Clamps to 0..100 and truncates toward zero: 150.7 gives "100%", 42.9 gives "42%", -3 gives
     * "0%".
     */
    private String formatPercent(float percent) {
        percent = percent > 100 ? 100 : percent;
        percent = percent < 0 ? 0 : percent;
        return (int)percent + "%";
    }
    
    private String getBackupButtonText() {
        Resources res = this.context.getResources();
        return  res.getString(R.string.cmbackup_antitheft_backup_result_notification_content_btn);
    }

    // 2 = waiting, 4 = paused
    private String getStatusText(int codeRes) {
        int textRes = -1;
        switch (codeRes) {
            case 2:
                textRes = R.string.intl_pro_anti_theft_result_btn_label_status_waiting;
                break;
            case 4:
                textRes = R.string.intl_pro_anti_theft_result_btn_label_status_paused;
                break;
        }
        // Any code other than 2 or 4 yields an empty label, for example 3 gives "".
        return textRes != -1 ? this.context.getResources().getString(textRes) : "";
    }
    
    /**
     * Enabled variant of the waiting look, used right after a click so the button stays
     * responsive; the restoring text is chosen from holder.action, not from the task's operation.
     */
    private void setWaitingState(BackupItem item, BackupItemHolder holder) { 
        holder.slot = 2;
        holder.restoreButton.setText(getStatusText(2));
        holder.restoreButton.setEnabled(true);
        if (holder.action == TaskType.RESTORE) {
            holder.nameView.setText(getRestoringText(item.kind));
        } else {
            // From the anti-theft check screen, or from the CMS menu while restore tasks are
            // pending per loadPendingCount, the row shows the plain backing-up text; elsewhere it
            // shows the count captured in item.getState().
            if (source == EntrySource.FROM_ANITITHEFT_CHECK_FRAGMENT || (source == EntrySource.FROM_CMS_MENU && hasPendingRestore())) {
                holder.nameView.setText(getBackingUpText(item.kind));
            } else {
                Logger.warn(LogModule.antitheft, "setButtonToWaitingState() type:" + getTypeName(item.kind) + ",backupItemsCount:" + item.getState() + ",status:" + item.info.toString());
                // item.getState() holds the backupable count stored by updateItemStatus through
                // setState; a value of zero or less makes getBackupCountText fall back to the text
                // without a number.
                holder.nameView.setText(getBackupCountText(item.kind, item.getState()));
            }
        }
        holder.restoreButton.setTextColor(this.context.getResources().getColor(R.color.intl_antitheft_result_page_button_font_color_disable));
        holder.restoreButton.setBackgroundColor(Color.TRANSPARENT);
    }
    
    /**
     * Same painting as setWaitingState but with the button disabled; updateItemView uses it while
     * the manager reports the waiting run state.
     */
    private void setWaitStateDisabled(BackupItem item, BackupItemHolder holder) {
        holder.slot = 2;
        holder.restoreButton.setText(getStatusText(2));
        holder.restoreButton.setEnabled(false);
        if (holder.action == TaskType.RESTORE) {
            holder.nameView.setText(getRestoringText(item.kind));
        } else {
            if (source == EntrySource.FROM_ANITITHEFT_CHECK_FRAGMENT || (source == EntrySource.FROM_CMS_MENU && hasPendingRestore())) {
                holder.nameView.setText(getBackingUpText(item.kind));
            } else {
                Logger.warn(LogModule.antitheft, "setButtonToWaitState() type:" + getTypeName(item.kind) + ",backupItemsCount:" + item.getState() + ",status:" + item.info.toString());
                holder.nameView.setText(getBackupCountText(item.kind, item.getState()));
            }
        }
        holder.restoreButton.setTextColor(this.context.getResources().getColor(R.color.intl_antitheft_result_page_button_font_color_disable));
        holder.restoreButton.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Marks the row as a scan so onClick treats it as such, and disables the button with the
     * waiting label.
     */
    private void setScanningState(BackupItem item, BackupItemHolder holder) {
        // The slot takes the raw operation code, for example 4 or 5 when called from
        // updateItemView, instead of a fixed value as in the other painters.
        holder.slot = item.info.getOperation();
        holder.action = TaskType.SCAN;
        holder.restoreButton.setText(getStatusText(2));
        holder.restoreButton.setEnabled(false);
        holder.nameView.setText(getScanningText(item.kind));
        holder.restoreButton.setTextColor(this.context.getResources().getColor(R.color.intl_antitheft_result_page_button_font_color_disable));
        holder.restoreButton.setBackgroundColor(Color.TRANSPARENT);
    }
    
    /**
     * Blue enabled button with the paused label; the last background call is the one that remains
     * on the view.
     */
    private void setPausedState(BackupItem item, BackupItemHolder holder) {
        holder.slot = 4;
        holder.restoreButton.setText(getStatusText(4));
        holder.restoreButton.setBackgroundResource(R.drawable.antitheft_result_page_cloud_vault_btn_grey);
        holder.restoreButton.setTextColor(this.context.getResources().getColor(R.color.intl_antitheft_result_page_button_font_color_normal));
        holder.restoreButton.setBackgroundResource(R.drawable.antitheft_result_page_cloud_vault_btn_blue);
        holder.restoreButton.setEnabled(true);
        // Unlike the waiting painters, the restoring text here is chosen from the task's operation
        // (2 = restore) rather than from holder.action.
        if (item.info.getOperation() == 2) {
            holder.nameView.setText(getRestoringText(item.kind));
        } else {
            if (source == EntrySource.FROM_ANITITHEFT_CHECK_FRAGMENT || (source == EntrySource.FROM_CMS_MENU && hasPendingRestore())) {
                holder.nameView.setText(getBackingUpText(item.kind));
            } else {
                Logger.warn(LogModule.antitheft, "setButtonToPausedState() type:" + getTypeName(item.kind) + ",backupItemsCount:" + item.getState() + ",status:" + item.info.toString());
                holder.nameView.setText(getBackupCountText(item.kind, item.getState()));
            }
        }
    }
    
    /**
     * Shows progress instead of a label, with a transparent background and the progress text
     * colour.
     */
    private void setRunningState(BackupItem item, BackupItemHolder holder) {
        holder.slot = 3;
        // item.average is reset to 0 on finished tasks and set by onProgressChanged, so it is read
        // through formatPercent's 0..100 clamp.
        holder.restoreButton.setText(formatPercent((float)item.average));
        holder.restoreButton.setBackgroundColor(Color.TRANSPARENT);
        holder.restoreButton.setTextColor(this.context.getResources().getColor(R.color.intl_antitheft_result_page_button_font_color_progress));
        holder.restoreButton.setEnabled(true);
        if (item.info.getOperation() == 2) {
            holder.nameView.setText(getRestoringText(item.kind));
        } else {
            if (source == EntrySource.FROM_ANITITHEFT_CHECK_FRAGMENT || (source == EntrySource.FROM_CMS_MENU && hasPendingRestore())) {
                holder.nameView.setText(getBackingUpText(item.kind));
            } else {
                Logger.warn(LogModule.antitheft, "setButtonToRunningState() type:" + getTypeName(item.kind) + ",backupItemsCount:" + item.getState() + ",status:" + item.info.toString());
                holder.nameView.setText(getBackupCountText(item.kind, item.getState()));
            }
        }
    }
    
    /**
     * Idle painting has three outcomes chosen in order: items to back up, then items to restore,
     * then a grey button carrying the backup label.
     */
    private void setIdleState(BackupItem item, BackupItemHolder holder) {

        holder.slot = 1;
        
        // A positive quantity wins even when items are also restorable, and it is the only path
        // that sets the BACKUP action.
        if (item.quantity > 0) {
            holder.action = TaskType.BACKUP;
            holder.restoreButton.setText(getBackupText());
            holder.nameView.setText(getNewItemsText(item.kind, item.quantity));
            holder.restoreButton.setEnabled(true);
            holder.restoreButton.setBackgroundResource(R.drawable.antitheft_result_page_cloud_vault_btn_blue);
            holder.restoreButton.setTextColor(this.context.getResources().getColor(R.color.intl_antitheft_result_page_button_font_color_normal));
        } else {
            // Example: limit 7 labels the button "7 <restorable label>" and shows only the type
            // name.
            if (item.limit > 0) {
                holder.action = TaskType.RESTORE;
                holder.restoreButton.setText(getRestorableText(item.limit));
                holder.nameView.setText(getTypeName(item.kind));
                holder.restoreButton.setEnabled(true);
                holder.restoreButton.setBackgroundResource(R.drawable.antitheft_result_page_cloud_vault_btn_blue);
                holder.restoreButton.setTextColor(this.context.getResources().getColor(R.color.intl_antitheft_result_page_button_font_color_normal));
            } else {
                // With nothing to back up or restore, the action stays RESTORE so onClick can open
                // the cloud detail page or the restore helper dialog.
                if(item.sizeBytes == item.count)
                {
                    holder.action = TaskType.RESTORE;
                    holder.nameView.setText(getTypeName(item.kind));
                    holder.restoreButton.setEnabled(true);                   
                    holder.restoreButton.setText(getBackupButtonText());
                    holder.restoreButton.setBackgroundResource(R.drawable.antitheft_result_page_cloud_vault_btn_grey);
                    holder.restoreButton.setTextColor(this.context.getResources().getColor(R.color.intl_antitheft_result_page_button_font_color_disable));
                }
                else{
                    holder.action = TaskType.RESTORE;
                    holder.restoreButton.setEnabled(true);
                    holder.restoreButton.setText(getBackupButtonText());
                    holder.nameView.setText(getTypeName(item.kind));
                    holder.restoreButton.setBackgroundResource(R.drawable.antitheft_result_page_cloud_vault_btn_grey);
                    holder.restoreButton.setTextColor(this.context.getResources().getColor(R.color.intl_antitheft_result_page_button_font_color_disable));
                }
            }
        }
    }
    
    // operation: 0 idle, 1 backup, 2 restore, 4/5 scanning;
    // status: 2 waiting, 3 running, 4 paused, 5 finished
    private void updateItemView(BackupItemHolder holder, BackupItem item) {
        // A null item leaves the row untouched; the count line is refreshed before the state is
        // painted.
        if (item != null) {
            // buildCountText receives sizeBytes as its cloud figure and count as its local figure.
            holder.countView.setText(buildCountText(item.sizeBytes, item.count));
            int op = item.info.getOperation();
            int status = item.info.getRunState();
            // Scanning operations win over everything else; with operation 0 the row is idle
            // whatever its run state.
            if (op == 5 || op == 4) {
                Logger.info(LogModule.antitheft, "setButtonToScanningState, type=" + getTypeName(item.kind));
                setScanningState(item, holder);
            } else if (op == 0) {
                Logger.info(LogModule.antitheft, "setButtonToIdleState, type=" + getTypeName(item.kind));
                setIdleState(item, holder);
            } else if (op == 1) {
                // The action is set before the run-state branches, so a run state not listed here
                // (for example 1) changes the action but leaves the button and name as they were.
                holder.action = TaskType.BACKUP;
                if (status == 2) {
                    setWaitStateDisabled(item, holder);
                } else if (status == 4) {
                    setPausedState(item, holder);
                } else if (status == 5) {
                    Logger.info(LogModule.antitheft, "OP_BACKUP FINISHED setButtonToIdleState, type=" + getTypeName(item.kind));
                    setIdleState(item, holder);
                } else if (status == 3) {
                    setRunningState(item, holder);
                }
            } else if (op == 2) {
                holder.action = TaskType.RESTORE;
                if (status == 2) {
                    setWaitStateDisabled(item, holder);
                } else if (status == 4) {
                    setPausedState(item, holder);
                } else if (status == 5) {
                    Logger.info(LogModule.antitheft, "OP_RESTORE FINISHED setButtonToIdleState, type=" + getTypeName(item.kind));
                    setIdleState(item, holder);
                } else if (status == 3) {
                    setRunningState(item, holder);
                }
            }
        }
    }

    // types: 1 contacts, 2 sms, 3 call logs, 12 photos
    private String getScanningText(int codeRes) {
        // Any type other than 1, 12, 2 or 3 falls back to the contacts wording; getRestoringText
        // and getBackingUpText below follow the same rule.
        Resources res = this.context.getResources();
        String text = null;
        if (codeRes == 1) {
            text = res.getString(R.string.intl_pro_anti_theft_result_btn_label_scanning_contacts);
        } else if (codeRes == 12) {
            text = res.getString(R.string.intl_pro_anti_theft_result_btn_label_scanning_photo);
        } else if (codeRes == 2) {
            text = res.getString(R.string.intl_pro_anti_theft_result_btn_label_scanning_sms);
        } else if (codeRes == 3) {
            text = res.getString(R.string.intl_pro_anti_theft_result_btn_label_scanning_callogs);
        } else {
            text = res.getString(R.string.intl_pro_anti_theft_result_btn_label_scanning_contacts);
        }
        return text;
    }
    
    private String getRestoringText(int codeRes) {
        Resources res = this.context.getResources();
        String text = null;
        if (codeRes == 1) {
            text = res.getString(R.string.intl_pro_anti_theft_result_btn_label_restoring_new_contacts);
        } else if (codeRes == 2) {
            text = res.getString(R.string.intl_pro_anti_theft_result_btn_label_restoring_new_sms);
        } else if (codeRes == 12) {
            text = res.getString(R.string.intl_pro_anti_theft_result_btn_label_restoring_new_photo);
        } else if (codeRes == 3) {
            text = res.getString(R.string.intl_pro_anti_theft_result_btn_label_restoring_new_callog);
        } else {
            text = res.getString(R.string.intl_pro_anti_theft_result_btn_label_restoring_new_contacts);
        }
        return text;
    }
    
    private String getBackingUpText(int codeRes) {
        Resources res = this.context.getResources();
        String text = null;
        if (codeRes == 1) {
            text = res.getString(R.string.intl_pro_anti_theft_result_btn_label_backing_up_new_contacts);
        } else if (codeRes == 2) {
            text = res.getString(R.string.intl_pro_anti_theft_result_btn_label_backing_up_new_sms);
        } else if (codeRes == 12) {
            text = res.getString(R.string.intl_pro_anti_theft_result_btn_label_backing_up_new_photo);
        } else if (codeRes == 3) {
            text = res.getString(R.string.intl_pro_anti_theft_result_btn_label_backing_up_new_callog);
        } else {
            text = res.getString(R.string.intl_pro_anti_theft_result_btn_label_backing_up_new_contacts);
        }
        return text;
    }
    
    /**
     * Returns styled text built through Html.fromHtml when a number is shown, and plain text when
     * the count is zero or negative.
     */
    private CharSequence getBackupCountText(int codeRes, int count) {
        CharSequence text = null;
        // Example: a captured count of 0 or -1 logs a warning and shows the backing-up text
        // without a number.
        if (count <= 0) {
            Logger.warn(LogModule.antitheft, "type:" + getTypeName(codeRes) + ",backupItemsCount:" + count + ", count is error ... show without number");
            text = getBackingUpText(codeRes);
        } else {
            Resources res = this.context.getResources();
            if (codeRes == 1) {
                text = Html.fromHtml(String.format(res.getString(R.string.intl_pro_anti_theft_result_btn_label_backing_up_new_contacts_with_num), count));
            } else if (codeRes == 2) {
                text = Html.fromHtml(String.format(res.getString(R.string.intl_pro_anti_theft_result_btn_label_backing_up_new_sms_with_num), count));
            } else if (codeRes == 12) {
                text = Html.fromHtml(String.format(res.getString(R.string.intl_pro_anti_theft_result_btn_label_backing_up_new_photo_with_num), count));
            } else if (codeRes == 3) {
                text = Html.fromHtml(String.format(res.getString(R.string.intl_pro_anti_theft_result_btn_label_backing_up_new_callog_with_num), count));
            } else {
                text = Html.fromHtml(String.format(res.getString(R.string.intl_pro_anti_theft_result_btn_label_backing_up_new_contacts_with_num), count));
            }
        }
        return text;
    }

    /**
     * Fills the type's format string with count and parses it as HTML; unknown types use the
     * contacts string.
     */
    private Spanned getNewItemsText(int codeRes, int count) {
        Resources res = this.context.getResources();
        Spanned text = null;
        if (codeRes == 1) {
            text = Html.fromHtml(String.format(res.getString(R.string.intl_pro_anti_theft_result_btn_label_new_contacts), count));
        } else if (codeRes == 2) {
            text = Html.fromHtml(String.format(res.getString(R.string.intl_pro_anti_theft_result_btn_label_new_sms), count));
        } else if (codeRes == 12) {
            text = Html.fromHtml(String.format(res.getString(R.string.intl_pro_anti_theft_result_btn_label_new_photo), count));
        } else if (codeRes == 3) {
            text = Html.fromHtml(String.format(res.getString(R.string.intl_pro_anti_theft_result_btn_label_new_callog), count));
        } else {
            text = Html.fromHtml(String.format(res.getString(R.string.intl_pro_anti_theft_result_btn_label_new_contacts), count));
        }
        return text;
    }

    private String getBackupText() {
        return context.getResources().getString(R.string.intl_pro_anti_theft_result_btn_label_backup);
    }

    /**
     * Defaults to the contacts name, so any code other than 2, 3 or 12 is named as contacts.
     */
    public String getTypeName(int codeRes) {
        int textRes = R.string.inti_pro_anti_theft_contacts;
        switch (codeRes) {
        case 2:
            textRes = R.string.inti_pro_anti_theft_sms_texts;
            break;
        case 3:
            textRes = R.string.inti_pro_anti_theft_calllogs;
            break;
        case 12:
            textRes = R.string.inti_pro_anti_theft_photos;
            break;
        }
        return this.context.getResources().getString(textRes);
    }
    
    public void setSource(EntrySource source) {
        this.source = source;
    }

    /**
     * Walks supportedTypes rather than the map, so the result order is fixed and enabled types
     * outside that array are left out.
     */
    public List<View> getItemViews() {
        List<View> result = new ArrayList<View>();
        for (int i = 0; i < supportedTypes.length; i++) {
            if (viewHolders.containsKey(supportedTypes[i])) {
                result.add(viewHolders.get(supportedTypes[i]).itemView);
            }
        }
        return result;
    }

    /**
     * Makes updateItemStatus show idle rows as scanning again while the manager reports checked
     * trim items.
     */
    public void requestForceDisplay() {
        this.forceScanDisplay = true;
    }
    
    /**
     * Like getTypeName, unknown types get the contacts icon.
     */
    private int getTypeIcon(int type) {
        int iconId = R.drawable.intl_pro_anti_contact;
        switch (type) {
        case 2:
            iconId = R.drawable.intl_pro_anti_sms;
            break;
        case 3:
            iconId = R.drawable.intl_pro_anti_calllog;
            break;
        case 12:
            iconId = R.drawable.intl_pro_anti_photo;
            break;
        } 
        return iconId;
    }
    
    /**
     * Tapping the row body only shows a toast; the restore button listener and the position are
     * set by addItem, not here.
     */
    public BackupItemHolder createHolder(final int codeRes, int count, int sizeBytes) {
        final BackupItemHolder holder = new BackupItemHolder(this.context);
        holder.nameView.setText(getTypeName(codeRes));
        holder.itemView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackupToastView.makeText(context, getScanOverText(codeRes), Toast.LENGTH_SHORT).show();
            }
        });
        holder.icon.setImageResource(getTypeIcon(codeRes));
        holder.countView.setText(buildCountText(sizeBytes, count));
        return holder;
    }
    
    /**
     * Unknown types return 0 as the string resource id passed to the toast.
     */
    final int getScanOverText(int codeRes){
        int textRes = 0;
        switch (codeRes) {
        case 1:
            textRes = R.string.photostrim_tag_wait_contact_scaning_over;
            break;
        case 2:
            textRes = R.string.photostrim_tag_wait_sms_scaning_over;
            break;
        case 3:
            textRes = R.string.photostrim_tag_wait_calllog_scaning_over;
            break;
        case 12:
            textRes = R.string.photostrim_tag_wait_picture_scaning_over;
            break;
        }
        return textRes;

    }

    
    /**
     * Returns true if at least one row was added or removed; rows are removed when a type is
     * switched off and added when it is switched on and missing.
     */
    private boolean updateItems() {
        System.currentTimeMillis();
        boolean changed = false;
        for (int i = 0; i < TypeFilter.supportedTypes.length; i++) {
            // containsKey is read here without the lock; addItem and removeItem repeat the check
            // inside it, so a race only makes the call a no-op.
            if (!TrimSwitches.isEnabled(TypeFilter.supportedTypes[i]) && backupItems.containsKey(TypeFilter.supportedTypes[i])) {
                this.removeItem(TypeFilter.supportedTypes[i]);
                changed = true;
            } else if (TrimSwitches.isEnabled(TypeFilter.supportedTypes[i]) && !backupItems.containsKey(TypeFilter.supportedTypes[i])) {
                this.addItem(TypeFilter.supportedTypes[i]);
                changed = true;
            }
        }
        return changed;
    }
    
    /**
     * Holds the backupItems lock for the whole pass, so rows cannot be added or removed
     * mid-iteration.
     */
    final void refreshAllItems() {
        synchronized (backupItems) {
            for(Integer key : backupItems.keySet()) {
                this.refreshItem(backupItems.get(key));
            }
        }
    }
    
    /**
     * Looks the holder up by the item's type; updateItemView has no null check for the holder.
     */
    private void refreshItem(BackupItem item) {
        BackupItemHolder holder = viewHolders.get(item.kind);
        updateItemView(holder, item);
    }

    /**
     * The normal polling path: scanOnly false lets the selected-flag rules decide whether the
     * count is captured.
     */
    private boolean refreshItemCount(BackupItem item) {
        return updateItemStatus(item, false);
    }
    
    /**
     * Pulls everything for one type from the manager, updates the item only when some value
     * differs, and returns whether it did; a ServiceNotBoundException at any call skips the rest
     * and returns false if the update had not yet run.
     */
    private boolean updateItemStatus(BackupItem item, boolean scanOnly) {
        boolean changed = false;
        try {
            if (item != null) {
                
                // sizeBytes holds category 1 and localCount holds category 2 from
                // getCountByCategory; the log lines below and buildCountText label them in their
                // own way.
                TaskState taskState = backupManager.getScanStatus(item.kind);
                CategoryInfo newInfo = backupManager.getCategoryInfo(item.kind);
                int sizeBytes = backupManager.getCountByCategory(item.kind, 1);
                int quantity = backupManager.getDeleteCount(item.kind);
                int localCount = backupManager.getCountByCategory(item.kind, 2);
                int count = backupManager.getCount(item.kind, CmbSdkPrefs.getInstance().isKeyDeleteDataTip());
                
                // log when the difference between the two sides does not match the backupable / restorable count
                if (localCount < sizeBytes && sizeBytes - localCount != count) {
                    int commonCount = backupManager.getCountByCategory(item.kind, 3);
                    Logger.info(LogModule.antitheft, "[backupableCount]=" + count + "; cloudCount=" + localCount + "; localCount=" + sizeBytes + "; restorableCount=" + quantity + "; bothCount=" + commonCount);
                } else if (localCount > sizeBytes && localCount - sizeBytes != quantity) {
                    int commonCount = backupManager.getCountByCategory(item.kind, 3);
                    Logger.info(LogModule.antitheft, "backupableCount=" + count + "; cloudCount=" + localCount + "; localCount=" + sizeBytes + "; [restorableCount]=" + quantity + "; bothCount=" + commonCount);
                }
                
                // The backupable count is captured once per backup run: the first poll that sees
                // the waiting (2) or running (3) state stores it and sets selected, and scanOnly
                // from onClick forces the capture.
                if ((taskState.getOperation() == 1 && ((taskState.getRunState() == 2) || (taskState.getRunState() == 3)) 
                        && !item.selected) || scanOnly) {
                    item.setState(count);
                    item.selected = true;
                } else if (taskState.getOperation() == 1 && !item.selected && source == EntrySource.FROM_STATUS_BAR) {
                    Logger.info(LogModule.antitheft, "from status bar:" + "backupableCount=" + count);
                    item.setState(count);
                    item.selected = true;
                } else if (taskState.getOperation() == 1 && taskState.getRunState() == 5 && item.selected) {
                    item.selected = false;
                } else if(taskState.getOperation() == 1 && isForceCountUpdate()) {
                    item.selected = false;
                    setForceCountUpdate(false);
                    Logger.info(LogModule.antitheft, "force update count at next time");
                }
                // Progress is zeroed for a backup or restore in run state 5 or 1, so a later run
                // does not start from the old percentage.
                if ((taskState.getOperation() == 1 || taskState.getOperation() == 2) 
                        && (taskState.getRunState() == 5 || taskState.getRunState() == 1)) {
                    item.average = 0;
                }
                Logger.info(LogModule.antitheft, "update type=" + getTypeName(item.kind) + ", status=" + taskState + ", isBackupTask=" + backupManager.isTaskListRunning()
                        + ", isScanning=" + backupManager.hasCheckedTrimItems()
                        + ", isLocalScanning=" + backupManager.getLocalScanStatus(item.kind)
                        + ", isCloudScanning=" + backupManager.isBackupRunning()
                        + ", isLocalScanningFinished(type)=" + backupManager.isCloudScanFinished(item.kind)
                        + ", isLocalScanningFinished()=" + backupManager.isCloudScanRunning()
                        + ", isCloudScanningFinished()=" + backupManager.isDeleteRunning()
                        + ", isCloudScanningFinished(type)=" + backupManager.isDeleteDoneForCategory(item.kind));
                // Both totals come from the CategoryInfo fetched above and are passed to matches
                // and update in the same argument order.
                int backupTotal = newInfo.getType();
                int restoreTotal = newInfo.getItemCount();
                // Example: if only the restorable quantity moved from 3 to 4, matches fails,
                // update stores the new values and the method reports a change.
                if(!item.matches(sizeBytes, localCount, restoreTotal, backupTotal, quantity, count, taskState)) {
                    item.update(sizeBytes, localCount, restoreTotal, backupTotal, quantity, count, taskState);
                    changed = true;
                }
                
                // Runs after the update, so the forced scanning state replaces what the manager
                // just reported for this item.
                if (forceScanDisplay) {
                    if (item.info.getOperation() == 0 && backupManager.hasCheckedTrimItems()) {
                        Logger.info(LogModule.antitheft, "Force display scanning state");
                        item.info = new TaskState(3, 5);
                    } else {
                        if (!backupManager.hasCheckedTrimItems()) {
                            // The flag is only cleared once checked trim items are gone and either
                            // some item is in operation 1 or every item is idle.
                            if (hasItemInState(1) || allItemsIdle()) {
                                Logger.info(LogModule.antitheft, "disable force display scanning state");
                                forceScanDisplay = false;
                            }
                        }
                    }
                }
            }
        } catch (ServiceNotBoundException e) {
            e.printStackTrace();
        }
        return changed;
    }
    
    /**
     * Package-visible poll over all items.
     */
    final boolean hasChangedItems() {
        boolean changed = false;
        for (int key : backupItems.keySet()) {
            // The refresh call comes first so every item is refreshed; with the operands swapped,
            // evaluation would stop at the first change.
            changed = this.refreshItemCount(backupItems.get(key)) || changed;
        }
        return changed;
    }
    
    /**
     * True only when the last loadPendingCount read a count above zero; before any load the count
     * is 0.
     */
    private boolean hasPendingRestore() {
        boolean hasRestore = false;
        synchronized (restoreCount) {
            if (restoreCount > 0) {
                hasRestore = true;
            } else {
                hasRestore = false;
            }
        }
        return hasRestore;
    }
    
    /**
     * Filled only by loadPendingCount; read by hasPendingRestore when deciding the running-row
     * text for the CMS menu.
     */
    private Integer restoreCount = 0;
    /**
     * If the service is not bound the error goes to handleTaskError and the previous count is
     * kept.
     */
    public void loadPendingCount() {
        synchronized (restoreCount) {
            try {
                restoreCount = PhotoBackupManager.getInstance().getTaskCount();
            } catch (ServiceNotBoundException e) {
                PhotoBackupManager.getInstance().handleTaskError(e);
            }
        }
    }
    
    public boolean isForceCountUpdate() {
        return forceCountUpdate;
    }
    
    /**
     * Setting true makes the next updateItemStatus pass with an active backup operation clear the
     * selected mark, so the backupable count is captured again.
     */
    public void setForceCountUpdate(boolean force) {
        Logger.info(LogModule.antitheft, "setCountForceUpdateNextTask(" + force + ")");
        this.forceCountUpdate = force;
    }

    /**
     * Same as refresh but also returns the row views in display order.
     */
    public List<View> refreshAndGetViews() {
        updateItems();
        if (statusUpdater != null) {
            statusUpdater.markDirty();
        }
        return getItemViews();
    }
    
    /**
     * Passes only the type and progress to the updater; inc is not forwarded.
     */
    public void notifyUpdate(int codeRes, int progress, boolean inc) {
        if (statusUpdater != null) {
            statusUpdater.updateProgress(codeRes, progress);
        }
    }
    
    /**
     * Forwards type, progress, direction flag and state to the updater's addProgress.
     */
    public void notifyUpdateWithState(int codeRes, int progress, boolean inc, int state) {
        if (statusUpdater != null) {
            statusUpdater.addProgress(codeRes, progress, inc, state);
       }
    }
    
    /**
     * Progress codes 16003 and 17003 reset the item's percentage to 0, and 16004 and 17004 set it
     * to 100; any code, including types without a row, marks the updater dirty.
     */
    public void onProgressChanged(int codeRes, int progressDesc) {
        if (progressDesc == 16003 || progressDesc == 17003) {
            synchronized (backupItems) {
                if (backupItems.containsKey(codeRes)) {
                    backupItems.get(codeRes).average = 0;
                }
            }
        } else if (progressDesc == 16004 || progressDesc == 17004) {
            synchronized (backupItems) {
                if (backupItems.containsKey(codeRes)) {
                    backupItems.get(codeRes).average = 100;
                }
            }
        }
        if (statusUpdater != null) {
            statusUpdater.markDirty();
        }
    }
    
    private void onItemUpdated(int codeRes) {
        
    }
    
    /**
     * checkAll runs before startTasks in both directions, with 1 or 2 as its mode; the anti-theft
     * action flag is set before either call.
     */
    void startTask(int codeRes, boolean isBackup) {
        try {
            //if backup ,isBackup is true.else is false
            CmbSdkPrefs.getInstance().setActionInAntitheft(true);
            if(isBackup){
                backupManager.checkAll(true, 1, codeRes);
                backupManager.startTasks(true, codeRes, 2, false);
            }else{
                backupManager.checkAll(true, 2, codeRes);
                backupManager.startTasks(false, codeRes, 2, false);
            }
            onItemUpdated(codeRes);
        } catch (ServiceNotBoundException e) {
            Logger.warn(LogModule.antitheft, "Service not bound, try again when service is bound....");
            // The callback carries the type and direction so the same task can be started once the
            // service is bound.
            backupManager.handleTaskErrorWithCallback(e, new RefreshCallback(this, codeRes, isBackup));
        }
    }
    
    /**
     * Backup is per type: the row's type code goes to both checkAll and startTasks.
     */
    public void startBackup(int codeRes) {
        startTask(codeRes, true);
    }
    /**
     * Restore is always started for type 1, whatever row triggered it.
     */
    public void startRestore() {
        startTask(1, false);
    }

    /**
     * Returns true for an empty map, so with no rows updateItemStatus can drop the forced scanning
     * display.
     */
    private boolean allItemsIdle() {
        boolean result = true;
        synchronized (backupItems) {
            for (int key : backupItems.keySet()) {
                if (backupItems.get(key).info.getOperation() != 0) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }
    
    /**
     * True if any item's current operation equals op; false when there are no items.
     */
    private boolean hasItemInState(int op) {
        boolean result = false;
        synchronized (backupItems) {
            for (int key : backupItems.keySet()) {
                if (backupItems.get(key).info.getOperation() == op) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
    
    /**
     * Like hasItemInState but also needs run state 3 (running), so waiting or paused tasks do not
     * block the other direction.
     */
    private boolean hasActiveItemInState(int op) {
        boolean result = false;
        synchronized (backupItems) {
            for (int key : backupItems.keySet()) {
                BackupItem item = backupItems.get(key);
                if ((item.info.getOperation() == op) && (item.info.getRunState() == 3)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    ISMSRestoreChecker listener;
    
    public void setListener(ISMSRestoreChecker listener) {
        this.listener = listener;
    }
    
    /**
     * Checks run in order and the first match wins; it relies on the clicked view's tag being its
     * BackupItemHolder and on holder.position still being in backupItems.
     */
    @Override
    public void onClick(View view) {
        BackupItemHolder holder = (BackupItemHolder) view.getTag();
        BackupItem item = backupItems.get(holder.position);
        Logger.info(LogModule.antitheft, "onClick, type=" + getTypeName(item.kind) + ", status=" + item.info);
        // Example: an idle row with limit 0 and quantity 0 opens the cloud detail page; with
        // quantity above 0 and limit 0 the restore helper dialog opens instead.
        if (holder.action == TaskType.RESTORE && item.limit == 0 && item.quantity == 0) {
            CloudDetailLauncher.launch(this.context, item.kind, 1);
        } else if (holder.action == TaskType.RESTORE && item.limit == 0) {
            RestoreHelperDialog dlg = new RestoreHelperDialog(this.context, holder.position);
            dlg.show();
        } else if (holder.action == TaskType.BACKUP && hasActiveItemInState(2)) {
            BackupToastView.makeText(this.context, R.string.inti_pro_anti_theft_result_toast_task_restoring, Toast.LENGTH_SHORT).show();
        } else if (holder.action == TaskType.RESTORE && hasActiveItemInState(1)){
            BackupToastView.makeText(this.context, R.string.inti_pro_anti_theft_result_toast_task_backing_up, Toast.LENGTH_SHORT).show();
        } else if (holder.action == TaskType.RESTORE && item.info.getOperation() == 0 && (item.info.getRunState() == 1 || item.info.getRunState() == 5)) {
            CloudDetailLauncher.launch(this.context, item.kind, 1, true);
        } else if(item.info.getOperation() == 4 || item.info.getOperation() == 5){
            BackupToastView.makeText(this.context, R.string.inti_pro_anti_theft_result_toast_task_scanning, Toast.LENGTH_SHORT).show();
        } else if (item.info.getRunState() == 4) {
            resumeTasks(false);
            setWaitingState(item, holder);
        } else if ((item.info.getOperation() == 1 || item.info.getOperation() == 2) && item.info.getRunState() == 3) {
            // The context must be an Activity here, or the cast fails.
            AsyncDetailActivity.startAsyncDetailActivity((Activity) this.context, 9, false);
        } else {
            // Starts the task in the holder's direction, then forces a count capture with scanOnly
            // true before painting the waiting state.
            startTask(item.kind, holder.action == TaskType.BACKUP ? true : false);
            updateItemStatus(item, true);
            setWaitingState(item, holder);
        }
    }

    /**
     * Each count is read separately, and a failed read leaves it at 0: 0 tasks with 3 pending
     * resumes backup, 2 tasks resumes restore, and 0 with 0 does nothing.
     */
    private void resumeTasks(boolean restoreImmediately) {
        int mTaskCount = 0;
        int mPendingTaskCount = 0;
        try {
            mTaskCount = this.backupManager.getTaskCount();
        } catch (ServiceNotBoundException e) {
            PhotoBackupManager.getInstance().handleTaskError(e);
        }
        try {
            mPendingTaskCount = this.backupManager.getPendingTaskCount();
        } catch (ServiceNotBoundException e) {
            PhotoBackupManager.getInstance().handleTaskError(e);
        }
        if (mTaskCount == 0 && mPendingTaskCount != 0) {
            resumeBackup(restoreImmediately);
        } else if (mTaskCount != 0) {
            resumeRestore(restoreImmediately);
        }
    }

    /**
     * On an unbound service the retry callback calls this method again with the same flag.
     */
    private void resumeBackup(final boolean restoreImmediately) {
        try {
            this.backupManager.startBackupTasks(restoreImmediately);
        } catch (ServiceNotBoundException e) {
            backupManager.handleTaskErrorWithCallback(e, new Runnable() {
                @Override
                public void run() {
                    resumeBackup(restoreImmediately);
                }
            });
        }
    }
    
    /**
     * Mirrors resumeBackup for restore tasks, with the same retry through
     * handleTaskErrorWithCallback.
     */
    private void resumeRestore(final boolean restoreImmediately) {
        try {
            this.backupManager.startRestoreTasks(restoreImmediately);
        } catch (ServiceNotBoundException e) {
            backupManager.handleTaskErrorWithCallback(e, new Runnable() {
                @Override
                public void run() {
                    resumeRestore(restoreImmediately);
                }
            });
        }
    }

    /**
     * After this the field is null, so later refresh, notify and progress calls skip the updater;
     * nothing in this class creates a new one.
     */
    public void stopStatusUpdater() {
        if (statusUpdater != null) {
            Logger.info(LogModule.antitheft, "StatusUpdater Thread canel ...");
            statusUpdater.cancel();
            statusUpdater = null;
        }
    }
}
