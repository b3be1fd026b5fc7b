/*
 * Builds a notice dialog from an inflated layout, hosted in a plain Dialog from
 * DialogFactory.createDialog. The constructor binds the views and sets up two button rows, each
 * showing only its left-aligned go back text and hiding the continue button and vertical divider.
 * Callers then adjust it with setTitleRes, setPrimaryButton, addContentView or showButtons before
 * show(). addContentView swaps the message text for a custom view and hides both button rows;
 * showButtons brings back the first row with a full-width centred button. dismiss() nulls the
 * dialog, context and view fields, so these methods must be called before it.
 */
package ks.cm.antivirus.applock.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cleanmaster.security.util.DimenUtils;
import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.main.MobileDubaApplication;

public class NoticeDialog extends NoOpAppDialog {
    /**
     * Root of the inflated layout; later methods look up dividers and holders from it by id.
     */
    private View contentView;
    private Context context;

    private Dialog dialog;

    /**
     * Holders for the first and second button rows; bindViews makes both visible.
     */
    private View buttonHolder;
    private View buttonHolderRow2;


    private TextView messageText;

    /**
     * Container that receives the views passed to addContentView.
     */
    private RelativeLayout messageLayout;

    public NoticeDialog(Context context) {
        // Inflated with the application context, so the view tree does not depend on the caller's
        // context.
        contentView = DialogFactory.inflateLayout(R.layout.intl_alert_notice_layout);

        this.context = context;

        bindViews(contentView);

        // The views are bound before the dialog exists; createDialog only receives the prepared
        // view.
        dialog = DialogFactory.createDialog(this.context, contentView);
    }

    public Dialog getDialog() {
        return dialog;
    }


    private void bindViews(View v) {
        if (v != null) {
            // Lookups go through contentView, the same view passed in as v, so the null check on v
            // covers both.
            headerLayout = contentView.findViewById(R.id.tv_safe_browsing_dialog_header_layout);
            mainLayout = contentView.findViewById(R.id.tv_safe_main_layout);
            headerIconFont = (TextView) contentView
                    .findViewById(R.id.tv_safe_browsing_dialog_header_iconfont);
            headerIcon = (ImageView) contentView
                    .findViewById(R.id.tv_safe_browsing_dialog_header_icon);
            titleText = (TextView) contentView.findViewById(R.id.tv_safe_browsing_dialog_title);
            titleSpace = contentView.findViewById(R.id.tv_safe_browsing_title_space);

            messageText = (TextView) contentView.findViewById(R.id.tv_safe_browsing_dialog_text);
            messageLayout = (RelativeLayout) contentView.findViewById(R.id.dialog_message_layout);
            leftIcon = (ImageView) contentView.findViewById(R.id.dialog_text_left_icon);
            radioButton = (ImageView) contentView.findViewById(R.id.tv_safe_browsing_dialog_radio_btn);
            radioButtonRow2 = (ImageView) contentView.findViewById(R.id.tv_safe_browsing_dialog_radio_btn_row2);
            
            View btnDivider = contentView.findViewById(R.id.tv_safe_browsing_dialog_button_top_divider);
            // The cast assumes the divider's params are LinearLayout params. Only the top margin
            // changes, to 10dp converted to pixels.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btnDivider.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, DimenUtils.dpToPx(10), layoutParams.rightMargin, layoutParams.bottomMargin);
            btnDivider.setLayoutParams(layoutParams);

            buttonHolder = contentView.findViewById(R.id.tv_safe_browsing_dialog_button_holder);
            // First row: show the holder and top divider, hide the vertical divider and the
            // continue button. Only the go back text remains, left-aligned with 15dp start padding
            // and 5dp on the other sides.
            buttonHolder.setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.tv_safe_browsing_dialog_button_top_divider)
                    .setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.tv_safe_browsing_dialog_button_vertical_divider)
                    .setVisibility(View.GONE);
            contentView.findViewById(R.id.tv_safe_browsing_dialog_continue).setVisibility(View.GONE);
            TextView goBack = (TextView)contentView
                    .findViewById(R.id.tv_safe_browsing_dialog_goback);
                    goBack.setGravity(Gravity.LEFT | Gravity.CENTER);
                    int padding = DimenUtils.dpToPx(5);
                    goBack.setPadding(DimenUtils.dpToPx(15), padding, padding, padding);

            // The second row gets the same setup as the first and reuses the 5dp padding value.
            buttonHolderRow2 = contentView.findViewById(R.id.tv_safe_browsing_dialog_button_holder_row2);
            buttonHolderRow2.setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.tv_safe_browsing_dialog_button_top_divider_row2)
                    .setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.tv_safe_browsing_dialog_button_vertical_divider_row2)
                    .setVisibility(View.GONE);
            contentView.findViewById(R.id.tv_safe_browsing_dialog_continue_row2).setVisibility(View.GONE);
            TextView goBackRow2 = (TextView)contentView
                    .findViewById(R.id.tv_safe_browsing_dialog_goback_row2);
            goBackRow2.setGravity(Gravity.LEFT | Gravity.CENTER);
            goBackRow2.setPadding(DimenUtils.dpToPx(15), padding, padding, padding);
            
            
            // backButton is the first row's go back view styled above; setPrimaryButton and
            // showButtons work on it.
            backButton = (TextView) v.findViewById(R.id.tv_safe_browsing_dialog_goback);
            backButtonRow2 = (TextView) v.findViewById(R.id.tv_safe_browsing_dialog_goback_row2);

        }
    }

    /**
     * Declared after bindViews but ordinary instance fields; bindViews fills each one and
     * clearReferences nulls each one.
     */
    private View headerLayout;
    private View mainLayout;
    private TextView headerIconFont;
    private ImageView headerIcon;
    private TextView titleText;
    private View titleSpace;

    private TextView backButton;
    private TextView backButtonRow2;
    private ImageView radioButton;
    private ImageView radioButtonRow2;
    private ImageView leftIcon;

    /**
     * Called only from dismiss(), after the window is closed. Afterwards show() does nothing and
     * isShowing() returns false.
     */
    private void clearReferences() {
        dialog = null;
        contentView = null;
        context = null;

        headerLayout = null;
        mainLayout = null;
        headerIconFont = null;
        headerIcon = null;
        titleText = null;
        titleSpace = null;
        messageText = null;

        backButton = null;
        backButtonRow2 = null;
        radioButton = null;
        radioButtonRow2 = null;
        leftIcon = null;
        buttonHolder = null;
        buttonHolderRow2 = null;
    }

    /**
     * Only an Activity context can report finishing; any other context, or null, counts as not
     * finishing.
     */
    private boolean isActivityFinishing() {
        return context != null && context instanceof Activity ? ((Activity) context).isFinishing()
                : false;
    }

    @Override
    public AppDialog show() {
        // Unlike CtaDialog, no listeners are installed here; callers attach a dismiss listener
        // with setOnDismissListener.
        if (getDialog() != null && !isActivityFinishing()) {
            getDialog().show();
            DialogFactory.fitWidth(getDialog());
        }
        return this;
    }

    @Override
    public boolean isShowing() {
        return getDialog() == null ? false : getDialog().isShowing();
    }

    @Override
    public AppDialog dismiss() {
        if (getDialog() != null) {
            // The dialog is null after a first dismiss(), so a second call does nothing.
            getDialog().dismiss();
            clearReferences();
        }

        return this;
    }

    public void hideHeader() {
        // Besides hiding the header, switches the main layout to the general dialog background.
        headerLayout.setVisibility(View.GONE);
        mainLayout.setBackgroundResource(R.drawable.dialog_gen_bg);
    }

    public void setTitleRes(int res) {
        // Resolved through the caller's context. An empty string leaves the title unchanged and
        // does not make it visible.
        String title = context.getResources().getString(res);
        if (!TextUtils.isEmpty(title) && titleText != null) {
            titleText.setText(title);
            titleText.setVisibility(View.VISIBLE);
        }
    }

    public void addContentView(View view) {
        // Each call adds another view, so two calls show both views. The message text and both
        // button rows are hidden.
        messageLayout.addView(view);
        messageLayout.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.GONE);

        contentView.findViewById(R.id.tv_safe_browsing_dialog_button_top_divider)
                .setVisibility(View.GONE);
        // Looked up by id; this holder is the same view as the buttonHolder field.
        contentView.findViewById(R.id.tv_safe_browsing_dialog_button_holder).setVisibility(View.GONE);

        contentView.findViewById(R.id.tv_safe_browsing_dialog_button_top_divider_row2)
                .setVisibility(View.GONE);
        contentView.findViewById(R.id.tv_safe_browsing_dialog_button_holder_row2).setVisibility(View.GONE);
    }

    /**
     * Undoes addContentView for the first row only; the second row stays hidden. The go back
     * button gets MATCH_PARENT params and centre gravity, replacing the left alignment from
     * bindViews.
     */
    public void showButtons() {

        contentView.findViewById(R.id.tv_safe_browsing_dialog_button_top_divider)
                .setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.tv_safe_browsing_dialog_button_holder).setVisibility(View.VISIBLE);

        backButton.setVisibility(View.VISIBLE);
        backButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        backButton.setGravity(Gravity.CENTER);
        contentView.findViewById(R.id.tv_safe_browsing_dialog_continue).setVisibility(View.GONE);
        contentView.findViewById(R.id.tv_safe_browsing_dialog_button_vertical_divider)
                .setVisibility(View.GONE);
    }
    
    // style 1: green bold, 2: red bold, anything else: normal
    private void applyButtonStyle(TextView button, int which) {
        if (button != null) {
            switch (which) {
                case 1:
                    // Colours come from the application resources, not from the dialog's context.
                    button.setTextColor(MobileDubaApplication.getInstance().getResources().getColor(R.color.intl_dialog_button_text_color_green));
                    button.getPaint().setFakeBoldText(true);
                    break;
                case 2:
                    button.setTextColor(MobileDubaApplication.getInstance().getResources().getColor(R.color.intl_dialog_button_text_color_red));
                    button.getPaint().setFakeBoldText(true);
                    break;
                default:
                    button.setTextColor(MobileDubaApplication.getInstance().getResources().getColor(R.color.intl_dialog_button_text_color_normal));
                    button.getPaint().setFakeBoldText(false);
                    break;
            }
        }
    }

    /**
     * Sets up only the first-row button. which goes to applyButtonStyle: for example 2 gives red
     * bold text and 7 gives normal text.
     */
    public void setPrimaryButton(String text, View.OnClickListener listener, int which) {
        if (backButton != null) {
            backButton.setText(text);
            backButton.setOnClickListener(listener);
            backButton.setVisibility(View.VISIBLE);
            applyButtonStyle(backButton, which);
        }
    }

    /**
     * Replaces any earlier dismiss listener; ignored once dismiss() has cleared the dialog.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
    }
}
