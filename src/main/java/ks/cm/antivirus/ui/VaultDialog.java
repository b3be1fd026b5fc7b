/*
 * Builds a centered alert dialog from an inflated vault layout, with a title, a message, an
 * optional loading indicator and up to two buttons. The constructor calls initViews, which
 * inflates the layout, caches its child views and wraps the root in a ShowDialog that is not
 * cancelled by touching outside it. Setters then fill the cached views, and the button setters
 * apply a color style and call updateButtonDividers to show the button row. show, isShowing,
 * dismiss and setOnDismissListener forward to the ShowDialog.
 */
package ks.cm.antivirus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.main.ShowDialog;

/**
 * 通用AlertDialog
 */
@SuppressWarnings("deprecation")
public class VaultDialog {
    /**
     * Stays null if inflation returned no root view; the dialog-facing methods then do nothing.
     */
    private ShowDialog dialog = null;

    private TextView titleView; //标题
    private TextView messageView; //弹窗内容
    private TextView okButton; //确定按钮
    private TextView cancelButton; //取消按钮
    private View buttonLayout; //按钮Layout
    private View titleSpace; //标题上下补位空白
    private View topDivider; //分割线
    private View buttonDivider; //按钮間分割线

    private Context context;
    /**
     * Kept after initViews so that setLoadingVisible can look up the loading layout on demand.
     */
    protected View rootView = null;
    /**
     * Layout to inflate instead of the default; 0 selects intl_dialog_vault_message.
     */
    private int layoutResId = 0;

    public VaultDialog(Context context) {
        this.context = context;
        initViews();
    }

    /**
     * When called from the constructor, layoutResId still holds its initial 0, so the default
     * vault layout is inflated.
     */
    protected void initViews() {
        if (layoutResId == 0) {
            rootView = LayoutInflater.from(context).inflate(R.layout.intl_dialog_vault_message, null);
        } else {
            rootView = LayoutInflater.from(context).inflate(layoutResId, null);
        }
        if (rootView != null) {
            titleView = (TextView) rootView.findViewById(R.id.dialog_vault_title);
            titleSpace = rootView.findViewById(R.id.dialog_vault_title_space);
            messageView = (TextView) rootView.findViewById(R.id.dialog_vault_message);
            cancelButton = (TextView) rootView.findViewById(R.id.dialog_vault_btn_cancel);
            okButton = (TextView) rootView.findViewById(R.id.dialog_vault_btn_ok);
            buttonLayout = rootView.findViewById(R.id.dialog_vault_btn_layout);
            topDivider = rootView.findViewById(R.id.dialog_vault_btn_top_divider);
            buttonDivider = rootView.findViewById(R.id.dialog_vault_btn_divider);

            // Created only after all views are found, wrapping the same root view the fields point
            // into.
            dialog = new ShowDialog(context, R.style.dialog, rootView, true);
            dialog.setPosition(Gravity.CENTER, 0, 0);
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    // OP:
    // setTitle
    // 设定标题
    public void setTitleRes(int titleResId) {
        // An empty resource string leaves the title unchanged.
        String title = context.getResources().getString(titleResId);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    // OP:
    // setTitle
    // 设定标题
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    // OP:
    // setMessageRes
    // 设定弹窗内容
    public void setMessageRes(int messageResId) {
        String message = context.getResources().getString(messageResId);
        if (!TextUtils.isEmpty(message)) {
            setMessage(message);
        }
    }

    // OP:
    // setMessage
    // 设定弹窗内容
    public void setMessage(String message) {
        // Setting a message shows the message view and hides the title spacer; nothing in this
        // class shows the spacer again.
        if (messageView != null) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
            titleSpace.setVisibility(View.GONE);
        }
    }

    /**
     * Same as setMessage, but keeps the spans of styled text.
     */
    public void setMessageSpanned(Spanned spanned) {
        if (messageView != null) {
            messageView.setText(spanned);
            messageView.setVisibility(View.VISIBLE);
            titleSpace.setVisibility(View.GONE);
        }
    }

    // OP:
    // setCancelButtonRes
    // 设定弹窗取消ボタン
    public void setCancelButtonRes(int cancelBtnResId, OnClickListener listener) {
        // An empty resource string leaves the cancel button unchanged.
        String cancelBtnMessage = context.getResources().getString(cancelBtnResId);
        if (!TextUtils.isEmpty(cancelBtnMessage)) {
            setCancelButton(cancelBtnMessage, listener);
        }
    }

    // OP:
    // setCancelButton
    // 设定弹窗取消ボタン，并变色
    public void setCancelButtonResStyled(int cancelBtnResId, OnClickListener listener, int colorStyle) {
        String cancelBtnMessage = context.getResources().getString(cancelBtnResId);
        if (!TextUtils.isEmpty(cancelBtnMessage)) {
            setCancelButtonStyled(cancelBtnMessage, listener, colorStyle);
        }
    }

    // OP:
    // setCancelButton
    // 设定弹窗取消ボタン
    public void setCancelButton(String cancelBtn, OnClickListener listener) {
        setCancelButtonStyled(cancelBtn, listener, BUTTON_TEXT_STYLE_NORMAL);
    }

    // OP:
    // setCancelButton
    // 设定弹窗取消ボタン，并变色
    public void setCancelButtonStyled(String cancelBtn, OnClickListener listener, int colorStyle) {
        // colorStyle is one of the BUTTON_TEXT_STYLE values. The divider update runs after the
        // button is made visible, so it counts this button.
        if (cancelButton != null) {
            cancelButton.setText(cancelBtn);
            cancelButton.setOnClickListener(listener);
            cancelButton.setVisibility(View.VISIBLE);
            styleButton(cancelButton, colorStyle);
            updateButtonDividers();
        }
    }

    // OP:
    // setOkButtonRes
    // 设定弹窗确定ボタン
    public void setOkButtonRes(int okBtnResId, OnClickListener listener) {
        String okBtnMessage = context.getResources().getString(okBtnResId);
        if (!TextUtils.isEmpty(okBtnMessage)) {
            setOkButton(okBtnMessage, listener);
        }
    }

    // OP:
    // setOkButton
    // 设定弹窗确定ボタン，并变色
    public void setOkButtonResStyled(int okBtnResId, OnClickListener listener, int colorStyle) {
        String okBtnMessage = context.getResources().getString(okBtnResId);
        if (!TextUtils.isEmpty(okBtnMessage)) {
            setOkButtonStyled(okBtnMessage, listener, colorStyle);
        }
    }

    // OP:
    // setOkButton
    // 设定弹窗确定ボタン
    public void setOkButton(String okBtn, OnClickListener listener) {
        setOkButtonStyled(okBtn, listener, BUTTON_TEXT_STYLE_NORMAL);
    }

    // OP:
    // setOkButton
    // 设定弹窗确定ボタン，并变色
    public void setOkButtonStyled(String okBtn, OnClickListener listener, int colorStyle) {
        // Mirrors setCancelButtonStyled for the confirm button.
        if (okButton != null) {
            okButton.setText(okBtn);
            okButton.setOnClickListener(listener);
            okButton.setVisibility(View.VISIBLE);
            styleButton(okButton, colorStyle);
            updateButtonDividers();
        }
    }

    // OP:
    // setLoadingVisible
    // 显示Progress
    public void setLoadingVisible(boolean showProgress) {
        // Looks the loading layout up on every call; if the layout has no view with that id, the
        // call does nothing. Expects rootView to be non-null.
        View dialogLoadingLayout = rootView.findViewById(R.id.dialog_loading_layout);
        if (dialogLoadingLayout != null) {
            dialogLoadingLayout.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        }
    }
    
    /**
     * There is no hint style here; a value of 3 falls to the normal style.
     */
    public static final int BUTTON_TEXT_STYLE_NORMAL = 0;
    public static final int BUTTON_TEXT_STYLE_BLUE = 1;
    public static final int BUTTON_TEXT_STYLE_RED = 2;

    /**
     * BLUE uses the green color resource and RED the red one, both in fake bold; any other value
     * gets the normal color without bold.
     */
    private void styleButton(TextView button, int style) {
        if (button != null) {
            switch (style) {
                case BUTTON_TEXT_STYLE_BLUE:
                    button.setTextColor(MobileDubaApplication.getInstance()
                            .getResources().getColor(R.color.intl_dialog_button_text_color_green));
                    button.getPaint().setFakeBoldText(true);
                    break;
                case BUTTON_TEXT_STYLE_RED:
                    button.setTextColor(MobileDubaApplication.getInstance()
                            .getResources().getColor(R.color.intl_dialog_button_text_color_red));
                    button.getPaint().setFakeBoldText(true);
                    break;
                default:
                    button.setTextColor(MobileDubaApplication.getInstance()
                            .getResources().getColor(R.color.intl_dialog_button_text_color_normal));
                    button.getPaint().setFakeBoldText(false);
                    break;
            }
        }
    }
        
    // OP：
    // updateButtonDividers
    // 显示或隐藏按钮layout
    private void updateButtonDividers() {
        // Example: only OK visible shows the top divider and button layout and leaves
        // buttonDivider as it was; both visible shows buttonDivider too. The button divider is
        // only ever turned on here.
        if (cancelButton.getVisibility() == View.VISIBLE || okButton.getVisibility() == View.VISIBLE) {
            topDivider.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.VISIBLE);
        } else {
            topDivider.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
        }
        if (cancelButton.getVisibility() == View.VISIBLE && okButton.getVisibility() == View.VISIBLE) {
            buttonDivider.setVisibility(View.VISIBLE);
        }
    }

    // OP:
    // show
    // 显示
    public void show() {
        // A finishing Activity gets no dialog; any other context shows it directly.
        if (dialog != null) {
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    dialog.show();
                }
            } else {
                dialog.show();
            }
        }
    }

    // OP:
    // isShowing
    // 是否显示中
    public boolean isShowing() {
        // Reports false when initViews produced no dialog.
        if (dialog == null) {
            return false;
        } else {
            return dialog.isShowing();
        }
    }

    // OP:
    // dismiss
    // 关闭
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    // OP:
    // setOnDismissListener
    // 绑定Dismiss回调
    public void setOnDismissListener(android.content.DialogInterface.OnDismissListener listener) {
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
    }

    // OP：
    // setTitleSingleLine
    // 设置Title是单行true还是显示全标题false
    public void setTitleSingleLine(boolean single) {
        // The end ellipsis is set only when single is true. Passing false restores multi-line text
        // but keeps any ellipsize already set.
        if(single)
            titleView.setEllipsize(TruncateAt.END);
        
        titleView.setSingleLine(single);
    }
}
