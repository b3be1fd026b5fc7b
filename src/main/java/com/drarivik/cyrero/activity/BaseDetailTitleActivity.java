/*
 * Puts a fixed title bar above each detail page. onCreate installs a base layout, and the
 * overridden setContentView(int) adds the subclass layout inside it, below the title. One click
 * listener routes title, checkbox, restore, menu and delete-item clicks to overridable hooks.
 * setTitleState switches the bar between normal, simple, restore-check and delete-check states by
 * showing or hiding its parts. The menu popup is built on its first toggle, and its delete item
 * switches to delete-check. A static helper shows a delete warning dialog and saves its checkbox
 * choice in preferences.
 */
package com.drarivik.cyrero.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.ViewStyleResourceIds;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.main.ui.BaseSafetyLockActivity;
import com.drarivik.cmbackupsdk.phototrims.report.FindPhoneSetDeleteStat;
import com.drarivik.cyrero.category.PhotoTagMap;
import com.drarivik.cyrero.ui.dialog2.AlertDialog2;
import com.drarivik.cyrero.ui.widget.ActivityTitleRightLayout;

/***
 * 包含有进入详情页后,界面自动包含的一些东西,并提供方便的操作方法
 */

public abstract class BaseDetailTitleActivity extends BaseSafetyLockActivity {
    public static final String EXTRA_IS_RESTORE = "is_restore";

    public static final String EXTRA_PAGE_SOURCE = "page_source";
    /**
     * Value of mPageSource that lets checkIsStartRestore go straight into restore-check.
     */
    public static final int EXTRA_FROM_ANTITHE = 1;

    private static final int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;

    /**
     * Holds the title checkbox and the selected/total check info.
     */
    ActivityTitleRightLayout mActivityTitleRightLayout;

    private View mCustomTileLeftLayout;
    private View mCustomTitleRightLayout;
    private TextView mTitleLabel;
    private TextView mRestoreBtn;
    private ImageButton mMenuBtn;

    /**
     * Null until the first toggleMenu, which builds it through initMenu.
     */
    public PopupWindow mMenuPop = null;
    /**
     * When true, the next pre-draw of the menu stretches each row to the menu's measured width and
     * then clears the flag.
     */
    public boolean mbNeedResetWidth = false;
    /**
     * Custom title shown in the normal state; null means the tag name from getDetailType is used.
     */
    private String mTitleContent;
    protected boolean mIsStartRestore;
    protected int mPageSource = 0;

    protected static final int TITLE_STATE_RESTORE_CHECK = 1;

    protected static final int TITLE_STATE_NORMAL = 2;

    protected static final int TITLE_STATE_SIMPLE = 3;

    protected static final int TITLE_STATE_DELETE_CHECK = 4;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls super directly so the base layout becomes the window content; this class's own
        // override adds into base_layout, which exists only after this line.
        super.setContentView(LayoutResourceIds.photostrim_tag_activity_base_detail_title);
        // Needs the base layout above, since every view looked up here belongs to it.
        initViews();
    }

    private void initViews() {
        mTitleLabel = (TextView) this.findViewById(ViewIds.custom_title_label);
        mTitleLabel.setOnClickListener(mOnClickListener);
        mCustomTileLeftLayout = this.findViewById(ViewIds.custom_title_layout_left);
        mCustomTileLeftLayout.setOnClickListener(mOnClickListener);

        mActivityTitleRightLayout = (ActivityTitleRightLayout) this.findViewById(ViewIds.activity_title_right_layout);
        mActivityTitleRightLayout.setCheckBoxOnClickListener(mOnClickListener);

        //标题右边有一个其他的布局，根据是否处于恢复状态隐藏，不至处于恢复状态恢复标题显示 : btn + checkbox + info
        mCustomTitleRightLayout = this.findViewById(ViewIds.custom_title_right_menu_layout);
        mCustomTitleRightLayout.setVisibility(View.VISIBLE);

        mRestoreBtn = (TextView) this.findViewById(ViewIds.custom_title_right_btn_restore);
        mRestoreBtn.setOnClickListener(mOnClickListener);
        mMenuBtn = (ImageButton) this.findViewById(ViewIds.custom_title_right_menu);
        mMenuBtn.setOnClickListener(mOnClickListener);
    }

    /**
     * Enters restore-check only when both the page source is EXTRA_FROM_ANTITHE and
     * mIsStartRestore is set; otherwise nothing happens.
     */
    protected void checkIsStartRestore() {
        if (mPageSource == EXTRA_FROM_ANTITHE) {
            //通过是否是恢复状态控制是否直接进入恢复状态
            if (mIsStartRestore) {

                onTitleRestoreBtnClick();
            }
        }
    }

    protected void goToBack() {
        this.finish();
    }

    /**
     * Builds the popup once: a focusable window over the inflated menu, with touch and key
     * handling that closes it, and the delete item wired to the shared click listener.
     */
    private void initMenu() {
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View menuLayout = layoutInflater.inflate(LayoutResourceIds.photostrim_tag_contact_cloud_detail_menu, null);

        ViewTreeObserver vto2 = menuLayout.getViewTreeObserver();
        vto2.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                if (mbNeedResetWidth) {
                    ViewGroup vene = (ViewGroup) mMenuPop.getContentView().findViewById(ViewIds.menu_main_layout);
                    int childCount = vene.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View child = vene.getChildAt(i);
                        // 修改每个类别的宽度


                        ViewGroup.LayoutParams parameters = child.getLayoutParams();

                        // Each row takes the container's measured width, e.g. a 300 px wide
                        // container makes every row 300 px wide.
                        parameters.width = vene.getMeasuredWidth();
                        child.setLayoutParams(parameters);
                    }
                    mbNeedResetWidth = false;
                }
                return true;
            }
        });
        // The last argument makes the popup focusable, so key events reach the key listener set on
        // menuLayout below.
        mMenuPop = new PopupWindow(menuLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mMenuPop.setBackgroundDrawable(null);
        mMenuPop.setAnimationStyle(ViewStyleResourceIds.PhotosTrimMenuShow);
        mMenuPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        menuLayout.setFocusableInTouchMode(true);
        // Consumes every touch on the menu layout and closes the popup if it is showing.
        menuLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mMenuPop != null && mMenuPop.isShowing()) {
                    mMenuPop.dismiss();
                }

                return true;
            }
        });
        menuLayout.setOnKeyListener(new View.OnKeyListener() {
            // Kept per listener, so the 200 ms check spans Menu presses made while this popup
            // exists.
            long lastMenuKeyTime = 0;

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                long now = System.currentTimeMillis();
                boolean intercept = false;
                if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    intercept = true;
                    // Every Menu key-down is swallowed, but it closes the popup only if 200 ms or
                    // more have passed since the previous one: presses at 1000 and 1150 ms close
                    // it at most once.
                    if ((lastMenuKeyTime == 0 || now - lastMenuKeyTime > 200) && mMenuPop.isShowing()) {
                        mMenuPop.dismiss();
                    }
                    lastMenuKeyTime = now;
                } else if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN) && mMenuPop.isShowing()) {
                    mMenuPop.dismiss();
                    intercept = false;
                    //不拦截返回,还是退到上一个界面.
                }

                return intercept;
            }
        });

        menuLayout.findViewById(ViewIds.menu_item_delete_layout).setOnClickListener(mOnClickListener);
        //初始化菜单文本
        TextView mDeleteBtn = (TextView) menuLayout.findViewById(ViewIds.menu_item_delete_tv);

        // The tag name fills the placeholder in the delete item's text.
        String tagName = getString(PhotoTagMap.tagResIds.get(getDetailType()));
        mDeleteBtn.setText(String.format(getString(CmBackupSdkResourceIds.photostrim_tag_safabox_contact_title_menu_item_delete_contact), tagName));

    }

    private void toggleMenu() {
        // Skipped while finishing, so no popup is built or shown for a closing window.
        if (this.isFinishing())
            return;
        if (mMenuPop == null) {
            initMenu();
        }
        if (mMenuPop.isShowing()) {
            // Focus is turned off before dismissing and on after showing, so the popup only takes
            // keys while visible.
            mMenuPop.setFocusable(false);
            mMenuPop.dismiss();
        } else {
            mMenuPop.showAsDropDown(mCustomTitleRightLayout);
            mMenuPop.setFocusable(true);
        }
    }

    @Override
    public void setContentView(int layoutResId) {
        // Inflated without a parent; the RelativeLayout params below place it under the title
        // layout inside base_layout.
        View containerView = getLayoutInflater().inflate(layoutResId, null);
        RelativeLayout.LayoutParams containerViewLayoutParams = new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        containerViewLayoutParams.addRule(RelativeLayout.BELOW, ViewIds.detail_titile_layout);
        getContainterLayout().addView(containerView, containerViewLayoutParams);
    }

    private RelativeLayout getContainterLayout() {
        return (RelativeLayout) findViewById(ViewIds.base_layout);
    }

    /**
     * Key into PhotoTagMap.tagResIds, giving the tag name for the title and the menu text.
     */
    protected abstract int getDetailType();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // The right layout is VISIBLE only in the normal state (GONE in simple, INVISIBLE in
            // both check states), so the Menu key opens the menu only there; the event still goes
            // on to super.
            if (mCustomTitleRightLayout.getVisibility() == View.VISIBLE) {
                toggleMenu();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Single listener for all title and menu clicks; it compares the view id and calls the
     * matching hook.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == ViewIds.custom_title_label || v.getId() == ViewIds.custom_title_layout_left) {
                onTitleBackClick();
            } else if (v.getId() == ViewIds.title_check_box) {
                onTitleCheckBoxClick(mActivityTitleRightLayout.getCheckBoxCheckedState());
            } else if (v.getId() == ViewIds.custom_title_right_btn_restore) {
                onTitleRestoreBtnClick();
            } else if (v.getId() == ViewIds.custom_title_right_menu) {
                onTitleMenuBtnClick();
            } else if (v.getId() == ViewIds.menu_item_delete_layout) {
                onTitleMenuDeleteItemClick();
            }
        }
    };



    protected void onTitleBackClick() {
    }

    protected void onTitleCheckBoxClick(boolean type) {
    }

    protected void resetTitleLayout() {
        setTitleState(TITLE_STATE_NORMAL);
    }

    /**
     * Each state sets visibility and title text together; values outside the four constants leave
     * the bar unchanged.
     */
    protected void setTitleState(int state) {
        switch (state) {
            case TITLE_STATE_RESTORE_CHECK:
                mCustomTileLeftLayout.setVisibility(View.GONE);
                mCustomTitleRightLayout.setVisibility(View.INVISIBLE);
                updateCheckInfoLayout(1, 2);
                mTitleLabel.setText(CmBackupSdkResourceIds.photostrim_tag_safabox_contact_title_restore_btn);
                // The label is made unclickable in check states so it cannot call
                // onTitleBackClick.
                mTitleLabel.setOnClickListener(null);

                break;
            case TITLE_STATE_SIMPLE:
                mCustomTileLeftLayout.setVisibility(View.VISIBLE);
                mCustomTileLeftLayout.setOnClickListener(mOnClickListener);

                mCustomTitleRightLayout.setVisibility(View.GONE);

                mRestoreBtn.setVisibility(View.GONE);
                mMenuBtn.setVisibility(View.GONE);

                mTitleLabel.setOnClickListener(mOnClickListener);

                hideCheckInfoLayout();
                mTitleLabel.setText(getString(PhotoTagMap.tagResIds.get(getDetailType())));
                break;
            case TITLE_STATE_NORMAL:
                mCustomTileLeftLayout.setVisibility(View.VISIBLE);
                mCustomTitleRightLayout.setVisibility(View.VISIBLE);

                mRestoreBtn.setVisibility(View.VISIBLE);
                mMenuBtn.setVisibility(View.VISIBLE);

                mTitleLabel.setOnClickListener(mOnClickListener);

                hideCheckInfoLayout();

                // The normal state prefers the custom title, e.g. after setTitleLabel("Work") it
                // shows "Work" rather than the tag name.
                if (mTitleContent != null) {
                    mTitleLabel.setText(mTitleContent);
                } else {
                    mTitleLabel.setText(getString(PhotoTagMap.tagResIds.get(getDetailType())));
                }
                break;
            case TITLE_STATE_DELETE_CHECK:
                mCustomTileLeftLayout.setVisibility(View.GONE);
                mCustomTitleRightLayout.setVisibility(View.INVISIBLE);
                mTitleLabel.setText(CmBackupSdkResourceIds.photostrim_tag_btn_manage_delete);
                updateCheckInfoLayout(1, 2);
                mTitleLabel.setOnClickListener(null);
                break;
            default:
                break;
        }
    }

    protected void hideTitleRightLayout() {
        mCustomTitleRightLayout.setVisibility(View.GONE);
    }

    /**
     * Default enters restore-check; subclasses override it to do more, and checkIsStartRestore
     * calls it too.
     */
    protected void onTitleRestoreBtnClick() {
        setTitleState(TITLE_STATE_RESTORE_CHECK);
    }

    protected void onTitleMenuBtnClick() {
        toggleMenu();
    }

    protected void onTitleMenuDeleteItemClick() {
        // Closes the menu first so it is not left open over the delete-check title.
        if (mMenuPop != null && mMenuPop.isShowing())
            mMenuPop.dismiss();
        setTitleState(TITLE_STATE_DELETE_CHECK);
    }

    protected final void setTitleLabel(String title) {
        // Null clears the stored title but keeps the current text; the next normal state falls
        // back to the tag name.
        if (null != title) {
            mTitleContent = title;
            mTitleLabel.setText(mTitleContent);
        } else {
            mTitleContent = null;
        }
    }

    protected final void setTitleLabel(int resId) {
        mTitleContent = getString(resId);
        mTitleLabel.setText(mTitleContent);
    }

    protected final void updateCheckInfoLayout(long selected, long total) {
        mActivityTitleRightLayout.updateCheckInfo(selected, total);
    }

    protected final boolean getTitleCheckBoxCheckedState() {
        return mActivityTitleRightLayout.getCheckBoxCheckedState();
    }

    protected final void hideCheckInfoLayout() {
        mActivityTitleRightLayout.hideCheckInfo();
    }

    protected static void showDeleteWarnningDlg(Context mContext, final ActivityCallback callback) {
        // A null context just returns, with no dialog shown and no callback made.
        if (mContext == null)
            return;
        final AlertDialog2 dialog = new AlertDialog2(mContext);
        String title = mContext.getString(CmBackupSdkResourceIds.photostrim_tag_delete_cloud_warnning_dlg_title);
        String subTitle = mContext.getString(CmBackupSdkResourceIds.photostrim_tag_delete_cloud_warnning_dlg_sub_title);
        dialog.setTitle(title);

        View view = LayoutInflater.from(mContext).inflate(LayoutResourceIds.photostrim_tag_delete_cloud_dlg_message_layout, null);
        ViewGroup mCustomMsgRootLayout = (ViewGroup) view.findViewById(ViewIds.custom_mage_msg_root_layout);
        final CheckBox mCheckBox = (CheckBox) view.findViewById(ViewIds.check_box);
        // The checkbox is not clickable on its own; a tap on the whole row toggles it, so the stat
        // flag below stays in step.
        mCheckBox.setClickable(false);
        final CmbSdkPrefs settings = CmbSdkPrefs.getInstance();
        //判断checkbox状态，第一次点击状态是勾选的还是上次用户操作的状态
        if (settings.isKeyIsNoBakDelDataClicked()) {
            mCheckBox.setChecked(settings.isKeyDeleteDataTip());
        } else {
            mCheckBox.setChecked(true);
        }
        TextView tvMessage = (TextView) view.findViewById(ViewIds.tv_message);
        tvMessage.setText(subTitle);

        mCustomMsgRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean ischeck = !mCheckBox.isChecked();
                mCheckBox.setChecked(ischeck);
                // Updated on every toggle, while preferences are saved only on the positive
                // button.
                FindPhoneSetDeleteStat.getInstance().setDeleteFlag(ischeck);

            }
        });
        dialog.setView(view);

        dialog.setNegativeButton(CmBackupSdkResourceIds.photostrim_tag_delete_cloud_warnning_dlg_btn_negative, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses, then calls onBegin; nothing is saved, so the checkbox choice is
                // dropped.
                dialog.dismiss();
                if (callback != null) {
                    callback.onBegin();
                }
            }
        }, 0);
        dialog.setPositiveButton(CmBackupSdkResourceIds.photostrim_tag_delete_cloud_warnning_dlg_btn_positive, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onEnd();
                }
                //将状态存储起来
                boolean ischeck = mCheckBox.isChecked();
                settings.setKeyDeleteDataTip(ischeck);
                settings.setKeyIsNoBakDelDataClicked(true);
            }
        }, 2);
        dialog.show();
    }

    @Override
    public int[] getBackgroundViewId() {

        // Reports the title layout in place of BaseActivity's null.
        return new int[]{
                ViewIds.detail_titile_layout
        };
    }
}
