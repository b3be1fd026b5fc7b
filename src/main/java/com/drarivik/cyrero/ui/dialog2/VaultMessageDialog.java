/*
 * Builds a message dialog from one inflated layout inside an AlertDialog2 and exposes setters that
 * fill and show its parts. Each setter changes view text and visibility at once. Message and
 * custom view share one slot, and setting a button also updates the dividers. The sub message
 * becomes visible only when show() or create() runs, so it must be set before that. The static
 * create() methods wire OK and Cancel to a DialogCallback activity and return the built Dialog for
 * the caller to show.
 */
package com.drarivik.cyrero.ui.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarivik.cmbackupsdk.ColorResources;
import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.ViewStyleResourceIds;

/**
 * 信息，保险箱提醒框
 */
public class VaultMessageDialog {
    /**
     * Used for inflation, strings and colors.
     */
    private Context context;
    private TextView titleView;
    private TextView messageView;
    private TextView subMessageView;
    private TextView cancelButton;
    private TextView okButton;

    private View buttonTopDivider;
    private View buttonButtonDividerPlaceholder;
    private ViewGroup customContainer;
    private ViewGroup messageLayout;
    /**
     * Stays null when inflation gives no view, and show(), dismiss() and setOnCancelListener then
     * do nothing.
     */
    private AlertDialog2 dialog = null;
    private View titleSpace;
    private View buttonLayout;

    private View rootView = null;

    public VaultMessageDialog(Context context) {
        this.context = context;
        initViews();
    }

    @SuppressWarnings("deprecation")
    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(
                LayoutResourceIds.photostrim_tag_intl_dialog_vault_message,
                null);
        // Without a root view no child views are found, so setters that check their view first do
        // nothing.
        if (rootView != null) {
            titleView = (TextView) rootView
                    .findViewById(ViewIds.dialog_vault_title);
            titleSpace = rootView.findViewById(ViewIds.dialog_vault_title_space);
            customContainer = (ViewGroup) rootView
                    .findViewById(ViewIds.layout_custom_mage);
            // Hidden until setCustomView supplies content.
            customContainer.setVisibility(View.GONE);
            messageLayout = (ViewGroup) rootView
                    .findViewById(ViewIds.layout_message);
            messageView = (TextView) rootView
                    .findViewById(ViewIds.dialog_vault_message);
            subMessageView = (TextView) rootView
                    .findViewById(ViewIds.dialog_vault_sub_message);
            // Styled green and bold here, while its visibility is left to show().
            subMessageView.setTextColor(context.getResources().getColor(
                    ColorResources.photostrim_tag_intl_dialog_button_text_color_green));
            subMessageView.getPaint().setFakeBoldText(true);
            cancelButton = (TextView) rootView
                    .findViewById(ViewIds.dialog_vault_btn_cancel);
            okButton = (TextView) rootView
                    .findViewById(ViewIds.dialog_vault_btn_ok);
            buttonLayout = rootView
                    .findViewById(ViewIds.dialog_vault_btn_layout);
            buttonTopDivider = rootView
                    .findViewById(ViewIds.dialog_vault_btn_top_divider);
            buttonButtonDividerPlaceholder = rootView
                    .findViewById(ViewIds.dialog_vault_btn_divider);

            dialog = new AlertDialog2(context,
                    ViewStyleResourceIds.PhotosTrimDialog, rootView, true);
            // Centered, and a touch outside does not cancel it.
            dialog.setPosition(Gravity.CENTER, 0, 0);
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    /** * 为对话框设置标题 */
    public void setTitle(int resId) {
        // getString throws Resources.NotFoundException for an unknown id, and an empty string
        // leaves the title as it was.
        String title = context.getResources().getString(resId);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    /**
     * 为对话框设置标题
     **/
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 为对话框设置自定义布局View
     */
    public void setCustomView(View view) {
        // A null view is ignored. Any earlier custom view is removed and the message area hidden,
        // and a later setMessage reverses this.
        if (view != null) {
            customContainer.removeAllViews();
            customContainer.addView(view);
            customContainer.setVisibility(View.VISIBLE);
            messageLayout.setVisibility(View.GONE);
        }
    }

    /** * 为对话框设置内容 */
    public void setMessage(int resId) {
        String message = context.getResources().getString(resId);
        if (!TextUtils.isEmpty(message)) {
            setMessage(message);
        }
    }

    /** * 为对话框设置内容 */
    public void setMessage(String message) {
        // Also hides the title spacer and the custom container, so the message replaces any custom
        // view set before.
        if (messageView != null) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
            titleSpace.setVisibility(View.GONE);
            customContainer.setVisibility(View.GONE);
            messageLayout.setVisibility(View.VISIBLE);
        }
    }


    /** * 为提示框设置次要内容 */
    public void setSubMessage(Spanned spanned) {
        if (subMessageView != null) {
            // Only the text is stored. show() makes the view visible if the message is showing and
            // this text is non-empty.
            subMessageView.setText(spanned);
        }
    }

    /**
     * 为对话框设置取消按钮
     *
     * @param resId
     *            按钮文字
     * @param listener
     *            按钮响应事件
     */
    public void setCancelButton(int resId, OnClickListener listener) {
        String cancel = context.getResources().getString(resId);
        // An empty resolved string adds no button.
        if (!TextUtils.isEmpty(cancel)) {
            setCancelButton(cancel, listener);
        }
    }

    public void setCancelButton(int resId, OnClickListener listener, int type) {
        String cancel = context.getResources().getString(resId);
        if (!TextUtils.isEmpty(cancel)) {
            setCancelButton(cancel, listener, type);
        }
    }

    public void setCancelButton(String cancel, OnClickListener listener) {
        // Type 0 gives the normal, non-bold style.
        setCancelButton(cancel, listener, 0);
    }

    public void setCancelButton(String cancel, OnClickListener listener, int type) {
        if (cancelButton != null) {
            cancelButton.setText(cancel);
            cancelButton.setOnClickListener(listener);
            cancelButton.setVisibility(View.VISIBLE);
            // Visibility is set before updateDividers, which reads it.
            applyButtonStyle(cancelButton, type);
            updateDividers();
        }
    }

    public void setOkButton(int resId, OnClickListener listener, int type) {
        String ok = context.getResources().getString(resId);
        if (!TextUtils.isEmpty(ok)) {
            setOkButton(ok, listener, type);
        }
    }


    public void setOkButton(String ok, OnClickListener listener, int type) {
        if (okButton != null) {
            okButton.setText(ok);
            okButton.setOnClickListener(listener);
            okButton.setVisibility(View.VISIBLE);
            applyButtonStyle(okButton, type);
            updateDividers();
        }
    }

    // type 1: green bold, type 2: red bold, otherwise normal text
    @SuppressWarnings("deprecation")
    private void applyButtonStyle(TextView button, int type) {
        if (button != null) {
            // The style is reapplied on every call, so setting a button again with another type
            // replaces the earlier color and weight.
            switch (type) {
                case 1:
                    button.setTextColor(context.getResources().getColor(
                            ColorResources.photostrim_tag_intl_dialog_button_text_color_green));
                    button.getPaint().setFakeBoldText(true);
                    break;
                case 2:
                    button.setTextColor(context.getResources().getColor(
                            ColorResources.photostrim_tag_intl_dialog_button_text_color_red));
                    button.getPaint().setFakeBoldText(true);
                    break;
                default:
                    button.setTextColor(context.getResources().getColor(
                            ColorResources.photostrim_tag_intl_dialog_button_text_color_normal));
                    button.getPaint().setFakeBoldText(false);
                    break;
            }
        }
    }

    private void updateDividers() {
        // With either button visible, the button row and its top divider show. With neither
        // visible, both are hidden.
        if (cancelButton.getVisibility() == View.VISIBLE
                || okButton.getVisibility() == View.VISIBLE) {
            buttonTopDivider.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.VISIBLE);
        } else {
            buttonTopDivider.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
        }
        // The divider between buttons is only ever turned on. With just the OK button set, it
        // keeps its state from the layout.
        if (cancelButton.getVisibility() == View.VISIBLE
                && okButton.getVisibility() == View.VISIBLE) {
            buttonButtonDividerPlaceholder.setVisibility(View.VISIBLE);
        }
    }

    public void show() {
        if (dialog != null) {
            if (messageView != null) {
                // A sub message shows only alongside a visible message. After setCustomView it
                // stays in its layout state.
                if (messageView.getVisibility() == View.VISIBLE) {
                    if (subMessageView != null && !TextUtils.isEmpty(subMessageView.getText())) {
                        subMessageView.setVisibility(View.VISIBLE);
                    }
                }
            }
            dialog.show();
        }
    }

    /**
     * Runs when the dialog is cancelled, for instance by the back key, not when dismiss() is
     * called.
     */
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        if (dialog != null) {
            dialog.setOnCancelListener(listener);
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Builds the dialog for a prompt: OK reports a positive click of {@code requestCode} to the
     * activity (a DialogCallback), Cancel a negative one; either closes the dialog.
     */
    public static android.app.Dialog create(final android.app.Activity activity, String title,
            CharSequence message, String ok, String cancel, final int requestCode, boolean cancelable) {
        final VaultMessageDialog vmd = new VaultMessageDialog(activity);
        vmd.setTitle(title);
        // message must be non-null. setMessage(String) makes the message area visible, and the
        // next line then sets the original CharSequence so any spans in it are kept.
        vmd.setMessage(message.toString());
        vmd.messageView.setText(message);
        // Type 1 makes OK green and bold, and the listener closes the dialog before calling back.
        vmd.setOkButton(ok, new OnClickListener() {
            @Override
            public void onClick(View v) {
                vmd.dismiss();
                ((com.drarivik.cyrero.prompt.DialogCallback) activity).doPositiveClick(requestCode, null);
            }
        }, 1);
        // With a null cancel text there is no cancel button, and only OK shows.
        if (cancel != null) {
            vmd.setCancelButton(cancel, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    vmd.dismiss();
                    ((com.drarivik.cyrero.prompt.DialogCallback) activity).doNegativeClick(requestCode, null);
                }
            });
        }
        // Controls the back key, since touches outside were already set not to cancel.
        vmd.dialog.setCancelable(cancelable);
        // Repeats the sub-message check from show(), because callers show the returned Dialog
        // themselves and never call show().
        if (vmd.subMessageView != null && !TextUtils.isEmpty(vmd.subMessageView.getText())) {
            vmd.subMessageView.setVisibility(View.VISIBLE);
        }
        return vmd.dialog;
    }

    /**
     * Resolves the three string ids, adds no cancel button and makes the dialog cancelable.
     */
    public static android.app.Dialog create(android.app.Activity activity, int title, int message,
            int ok, int requestCode) {
        return create(activity, activity.getString(title), activity.getString(message),
                activity.getString(ok), null, requestCode, true);
    }
}
