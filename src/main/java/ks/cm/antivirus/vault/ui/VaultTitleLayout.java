/*
 * Holds the vault's shared title bar: a normal layout with a title and back button, and an edit
 * layout with a photo count and delete and move-out buttons. The activity and the current vault
 * page set it up through its setters; all child views are looked up once the layout is inflated,
 * so the setters need inflation to have finished. While the pager scrolls, the activity blocks
 * touches on the whole bar. Red dots for the help item and for backup are chosen from vault
 * preferences, and this happens only when hide-photo mode is off.
 */
package ks.cm.antivirus.vault.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.applock.applockconfig.AppLockReporter;
import ks.cm.antivirus.vault.stats.AppLockVaultReport;
import ks.cm.antivirus.vault.util.VaultPref;
import ks.cm.antivirus.vault.util.VaultUtil;

/**
 * Custom title layout for the vault tab.
 */
public class VaultTitleLayout extends RelativeLayout {

    public View rightButton;
    public View rightButtonRoot;
    public View customTitleLayout;
    public View vaultMenuLayout;
    public View vaultEditLayout;
    public View editButton;
    public View syncLayout;
    /**
     * red point for backup flag.
     */
    public View syncPoint;
    /**
     * red point for user instructions.
     */
    public View syncPoint2;
    private View cloudBubble;

    /**
     * While true, dispatchTouchEvent eats every touch before any child sees it.
     */
    private boolean touchBlocked = false;

    private TextView titleLabel, leftButtonLabel, photoNumLabel;
    private View leftDivider;
    private TextView deleteButton, moveOutButton;
    private View divider;

    private boolean hidePhotoMode = false;
    /**
     * whether support hiding photo: support or not.
     */
    private boolean hidePhotoSupported = false;

    /**
     * Only attached to the report sent from setButtonClickListener, so it must be set before that
     * call for the record to carry the right source.
     */
    private int vaultSource = VaultTabActivity.SOURCE_DEFAULT;

    public VaultTitleLayout(Context context) {
        super(context);
    }

    public VaultTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VaultTitleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleLabel = (TextView) this.findViewById(R.id.custom_title_label);
        leftButtonLabel = (TextView) this.findViewById(R.id.custom_title_btn_left);
        customTitleLayout = this.findViewById(R.id.custom_title_layout);
        vaultMenuLayout = this.findViewById(R.id.title_vault_menu_layout);
        vaultEditLayout = this.findViewById(R.id.title_vault_edit_layout);
        editButton = this.findViewById(R.id.main_title_btn_edit);
        syncLayout = this.findViewById(R.id.main_title_btn_sync_layout);
        syncPoint = this.findViewById(R.id.main_title_btn_sync_point);
        syncPoint2 = this.findViewById(R.id.main_title_btn_sync_point2);
        rightButton = findViewById(R.id.main_title_btn_right);
        rightButtonRoot = findViewById(R.id.main_title_btn_right_root);

        leftDivider = findViewById(R.id.divider_left);
        photoNumLabel = (TextView) findViewById(R.id.photo_num);
        deleteButton = (TextView) findViewById(R.id.main_title_btn_delet);
        divider = findViewById(R.id.divider);
        moveOutButton = (TextView) findViewById(R.id.main_title_btn_move_out);
    }

    /**
     * One listener serves all five buttons, so it must tell them apart by view id. A report is
     * also sent on every call.
     */
    public void setButtonClickListener(OnClickListener listener) {
        editButton.setOnClickListener(listener);

        findViewById(R.id.custom_title_layout_left).setOnClickListener(listener);

        AppLockVaultReport report = new AppLockVaultReport(121);
        report.setSource(vaultSource);
        AppLockReporter.reportInfocRecord(report, 1);
        findViewById(R.id.main_title_btn_sync).setOnClickListener(listener);

        deleteButton.setOnClickListener(listener);
        moveOutButton.setOnClickListener(listener);
    }

    public void setMenuClickListener(OnClickListener l) {
        this.findViewById(R.id.main_title_btn_right_root).setOnClickListener(l);
    }

    public void setHidePhotoStatus(boolean hide) {
        // Only hidePhotoMode comes from the argument; hidePhotoSupported is read from VaultUtil
        // whatever is passed.
        this.hidePhotoMode = hide;
        this.hidePhotoSupported = VaultUtil.isVaultFullyAvailable();
    }

    /**
     * Find the menu button.
     *
     * @return menu button v.
     */
    public View getMenuButton() {
        return rightButton;
    }

    /**
     * set main_title_backup_hint_text.
     */
    public void setCloudBubble(View v) {
        cloudBubble = v;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning true consumes the event, so neither this layout nor any child handles it while
        // blocked.
        if (touchBlocked) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * block touch event dispatch.
     */
    public void blockTouch() {
        touchBlocked = true;
    }

    /**
     * unblock touch event dispatch.
     */
    public void unblockTouch() {
        touchBlocked = false;
    }

    /**
     * Despite its name, the method it calls shows or hides the edit layout, not a backup button.
     */
    public void setVaultEditButtonLayout(boolean isEdit) {
        if (!isEdit) {
            String title = getContext().getString(R.string.intl_applock_private_photos);
            // The vault title is used only when the vault is fully available; otherwise the fixed
            // private-photos string.
            this.setTitleText(VaultUtil.isVaultFullyAvailable() ? VaultUtil.getVaultTitle(getContext()) : title);
            leftButtonLabel.setText(R.string.iconfont_back2);
            setVaultBackupButtonLayoutVisiable(false);
        } else {
            // Edit mode hides the title, shows a close icon in place of the back icon and shows
            // the edit layout.
            titleLabel.setVisibility(View.GONE);
            leftButtonLabel.setText(R.string.iconfont_close);
            setVaultBackupButtonLayoutVisiable(true);
        }
    }

    public void setPhotoCount(int nCount) {
        // Zero or less hides the count and its divider and disables the buttons; for example 3
        // shows "3" and enables delete and move out.
        if (nCount <= 0) {
            photoNumLabel.setVisibility(View.GONE);
            leftDivider.setVisibility(View.GONE);
            setButtonEnabled(false);
        } else {
            setButtonEnabled(true);
            photoNumLabel.setText(String.valueOf(nCount));
            photoNumLabel.setVisibility(View.VISIBLE);
            leftDivider.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleText(String text) {
        titleLabel.setVisibility(View.VISIBLE);
        titleLabel.setText(text);
    }

    public void setButtonEnabled(boolean enabled) {
        deleteButton.setEnabled(enabled);
        moveOutButton.setEnabled(enabled);
        divider.setEnabled(enabled);
    }

    /**
     * setVaultEditButton.
     */
    public void setVaultEditButton(boolean b) {
        this.editButton.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * set main_title_backup_hint_text.
     */
    public void setVaultBackupBubble(boolean b) {
        // Needs setCloudBubble first, since cloudBubble stays null until then.
        cloudBubble.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * setVaultBackupButton.
     */
    public void setVaultBackupButton(boolean b) {
        this.syncLayout.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    public void setMenuButton(boolean b) {
        // TODO menu remove
        this.rightButtonRoot.setVisibility(View.GONE);
    }

    /**
     * setVaultBackupButtonLayoutVisiable.
     */
    public void setVaultBackupButtonLayoutVisiable(boolean b) {
        this.vaultEditLayout.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * setVaultBackupButtonPoint.
     */
    public void setVaultBackupButtonPoint(boolean b) {
        this.syncPoint.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    public void setVaultUserInstructionPoint(boolean b) {
        this.syncPoint2.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    public int getVaultBackupButtonPoint() {
        // Returns a View visibility constant, VISIBLE or GONE when set through
        // setVaultBackupButtonPoint.
        return syncPoint.getVisibility();
    }

    private boolean shouldShowBackupPoint(){
        // The backup dot needs the backup point not clicked and the add-picture count above 0.
        return (!VaultPref.getInstance().isBackupPointClicked()) && (VaultPref.getInstance().getAddPictureCount() > 0);
    }

    public void updateRedPoints(){
        if ( !hidePhotoMode){
            // The help dot wins: while help is unread, the backup dot stays hidden, so the two
            // dots never show together.
            if (!VaultPref.getInstance().isUserInstructionsClicked()) {
                setVaultUserInstructionPoint(true);
                setVaultBackupButtonPoint(false);
            } else {
                setVaultUserInstructionPoint(false);
                // For example, with help read, the backup dot not clicked and two pictures added,
                // the backup dot shows.
                setVaultBackupButtonPoint(shouldShowBackupPoint());
            }
        }
    }

    public void setVaultSource(int vaultSource) {
        this.vaultSource = vaultSource;
    }
}
