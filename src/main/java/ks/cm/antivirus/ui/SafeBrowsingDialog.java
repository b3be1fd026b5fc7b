/*
 * Wraps an AppLockDialog built from the intl_cms_alert_dialog layout and exposes setters for its
 * title, message, logo background and two action buttons. The constructor creates the dialog, and
 * bindViews then caches its child views. The setters act on those cached references, and several
 * of them assume the lookups succeeded. Each button setter fills in text, listener and color
 * style, then calls updateButtonDividers so the button row and dividers follow which buttons are
 * visible. show, isShowing and dismiss forward to the wrapped dialog, guarding against a missing
 * dialog and a finishing Activity.
 */
package ks.cm.antivirus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cleanmaster.security.util.BitmapUtils;
import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.applock.dialog.AppLockDialog;
import ks.cm.antivirus.main.MobileDubaApplication;

@SuppressWarnings("deprecation")
public class SafeBrowsingDialog {
    /**
     * The wrapped dialog; it is created once in the constructor and is the source of dialogView.
     */
    private AppLockDialog dialog = null;

    private View mainLayout;
    private LinearLayout titleLayout;

    private TextView titleView;
    private TextView textView;

    private ImageView leftIcon;

    private ImageView iconView;
    private ImageView imageView;

    private View confirmedLayout;
    private TextView confirmedCheckBox;
    private TextView confirmedText;

    private TextView subTitleView;

    private View titleSpace;
    private RelativeLayout messageLayout;

    private TextView gobackButton;
    private TextView continueButton;

    private View topDivider;
    private View verticalDivider;
    private View buttonHolder;

    private TextView gobackButtonRow2;
    private TextView continueButtonRow2;

    private View topDividerRow2;
    private View verticalDividerRow2;
    private View buttonHolderRow2;

    private View listTopDivider;

    /**
     * Root view returned by the dialog; when it is null, bindViews leaves every view field null.
     */
    private View dialogView = null;

    private Context context;

    public SafeBrowsingDialog(Context context) {
        this.context = context;
        dialog = new AppLockDialog(this.context, R.layout.intl_cms_alert_dialog);

        // Must run after the dialog exists, because it reads the dialog's view.
        bindViews();
    }

    /**
     * True on API 10 and below; the image options then reset the target view before each load.
     */
    protected static final boolean legacySdk = Build.VERSION.SDK_INT <= 10;

    protected static final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    protected static final DisplayImageOptions displayOptions;

    static {
        // decodeOptions is shared by every instance, so it is configured once here before
        // displayOptions captures it.
        BitmapUtils.initOptions(decodeOptions);
        if (Build.VERSION.SDK_INT >= 11) {
            // 仅 API 11 及以上设置 bitmap 可写
            decodeOptions.inMutable = true;
        }
        // Images are cached in memory but not on disk, decoded with decodeOptions, and faded in
        // over 250 milliseconds.
        displayOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(legacySdk).cacheInMemory(true).cacheOnDisk(false).decodingOptions(decodeOptions)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(250)).build();
    }

    private LinearLayout contentLayout = null;

    /**
     * Looks up every child view once from dialogView and sets the starting state. Both continue
     * buttons, both vertical dividers and the text view start hidden, while the title spacer is
     * shown.
     */
    private void bindViews() {
        dialogView = dialog.getView();

        if (dialogView != null) {
            contentLayout = (LinearLayout) dialogView.findViewById(R.id.content_layout);

            titleView = (TextView) dialogView.findViewById(R.id.tv_safe_browsing_dialog_title);
            titleLayout = (LinearLayout) dialogView.findViewById(R.id.title_main_layout);
            subTitleView = (TextView) dialogView.findViewById(R.id.tv_safe_browsing_dialog_sub_title);
            titleSpace = dialogView.findViewById(R.id.tv_safe_browsing_title_space);

            messageLayout = (RelativeLayout) dialogView.findViewById(R.id.dialog_message_layout);
            textView = (TextView) dialogView.findViewById(R.id.tv_safe_browsing_dialog_text);

            iconView = (ImageView) dialogView.findViewById(R.id.icon);
            imageView = (ImageView) dialogView.findViewById(R.id.image);

            confirmedLayout = dialogView.findViewById(R.id.confirmed_layout);
            confirmedCheckBox = (TextView) dialogView.findViewById(R.id.confirmed_check_box);
            confirmedText = (TextView) dialogView.findViewById(R.id.confirmed_text);

            continueButton = (TextView) dialogView
                    .findViewById(R.id.tv_safe_browsing_dialog_continue);
            // Stays hidden until setContinueButtonStyled makes it visible.
            continueButton.setVisibility(View.GONE);
            gobackButton = (TextView) dialogView.findViewById(R.id.tv_safe_browsing_dialog_goback);

            buttonHolder = dialogView.findViewById(R.id.tv_safe_browsing_dialog_button_holder);
            topDivider = dialogView
                    .findViewById(R.id.tv_safe_browsing_dialog_button_top_divider);
            verticalDivider = dialogView
                    .findViewById(R.id.tv_safe_browsing_dialog_button_vertical_divider);
            verticalDivider.setVisibility(View.GONE);

            /* 内容部分按钮群 */
            continueButtonRow2 = (TextView) dialogView
                    .findViewById(R.id.tv_safe_browsing_dialog_continue_row2);
            continueButtonRow2.setVisibility(View.GONE);

            gobackButtonRow2 = (TextView) dialogView
                    .findViewById(R.id.tv_safe_browsing_dialog_goback_row2);
            buttonHolderRow2 = dialogView
                    .findViewById(R.id.tv_safe_browsing_dialog_button_holder_row2);
            topDividerRow2 = dialogView
                    .findViewById(R.id.tv_safe_browsing_dialog_button_top_divider_row2);
            verticalDividerRow2 = dialogView
                    .findViewById(R.id.tv_safe_browsing_dialog_button_vertical_divider_row2);
            verticalDividerRow2.setVisibility(View.GONE);

            mainLayout = dialogView.findViewById(R.id.tv_safe_main_layout);

            leftIcon = (ImageView) dialogView.findViewById(R.id.dialog_text_left_icon);

            // Spacer and text view are used alternately: the message setters show one and hide the
            // other.
            titleSpace.setVisibility(View.VISIBLE);

            textView.setVisibility(View.GONE);

            listTopDivider = dialogView.findViewById(R.id.tv_safe_browsing_dialog_list_top_divider);
        }
    }

    /**
     * Resolves the string and forwards to setTitle only when it is non-empty; an empty resource
     * leaves the current title untouched.
     */
    public void setTitleRes(int titleResId) {
        String title = context.getResources().getString(titleResId);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expects bindViews to have found the title view.
     */
    public void setTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }

    /**
     * Adding a custom view makes the message area visible and hides the title spacer, as a text
     * message does.
     */
    public void addMessageView(View view, RelativeLayout.LayoutParams layoutParams) {
        messageLayout.addView(view, layoutParams);
        messageLayout.setVisibility(View.VISIBLE);
        titleSpace.setVisibility(View.GONE);
    }

    /**
     * Only removes the children; the message area stays visible and the title spacer stays hidden.
     */
    public void clearMessageViews() {
        messageLayout.removeAllViews();
    }

    /**
     * Routes through setMessageText; since empty strings are filtered here, it always takes the
     * branch that shows the text.
     */
    public void setMessageRes(int messageResId) {
        String message = context.getResources().getString(messageResId);
        if (!TextUtils.isEmpty(message)) {
            setMessageText(message);
        }
    }

    public void setMessage(CharSequence message) {
        if (textView != null) {
            textView.setText(message);
            textView.setVisibility(View.VISIBLE);
            titleSpace.setVisibility(View.GONE);
        }
    }

    /**
     * Empty or null text hides the text view and restores the title spacer; otherwise the text is
     * shown and the spacer hidden. The empty branch expects textView to exist.
     */
    public void setMessageText(String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
            titleSpace.setVisibility(View.VISIBLE);
        } else {
            if (textView != null) {
                textView.setText(text);
                textView.setVisibility(View.VISIBLE);
                titleSpace.setVisibility(View.GONE);
            }
        }
    }

    /**
     * An empty resource string leaves the continue button as it was.
     */
    public void setContinueButtonRes(int buttonResId, OnClickListener listener) {
        String button = context.getResources().getString(buttonResId);
        if (!TextUtils.isEmpty(button)) {
            setContinueButton(button, listener);
        }
    }

    public void setContinueButton(String text, OnClickListener listener) {
        setContinueButtonStyled(text, listener, BUTTON_TEXT_STYLE_NORMAL);
    }

    /**
     * color takes one of the BUTTON_TEXT_STYLE values. updateButtonDividers runs last so that it
     * sees this button already visible.
     */
    public void setContinueButtonStyled(String text, OnClickListener listener, int color) {
        if (continueButton != null) {
            continueButton.setText(text);
            continueButton.setOnClickListener(listener);
            continueButton.setVisibility(View.VISIBLE);
            styleButton(continueButton, color);
            updateButtonDividers();
        }
    }

    public void setGobackButtonRes(int buttonResId, OnClickListener listener) {
        String button = context.getResources().getString(buttonResId);
        if (!TextUtils.isEmpty(button)) {
            setGobackButton(button, listener);
        }
    }

    // 设置返回按钮及其颜色
    public void setGobackButtonResStyled(int buttonResId, OnClickListener listener, int color) {
        // An empty resource string leaves the go-back button unchanged.
        String button = context.getResources().getString(buttonResId);
        if (!TextUtils.isEmpty(button)) {
            setGobackButtonStyled(button, listener, color);
        }
    }

    public void setGobackButton(String text, OnClickListener listener) {
        setGobackButtonStyled(text, listener, BUTTON_TEXT_STYLE_NORMAL);
    }

    /**
     * Same sequence as the continue button: text, listener, visible, style, then divider refresh.
     */
    public void setGobackButtonStyled(String text, OnClickListener listener, int color) {
        if (gobackButton != null) {
            gobackButton.setText(text);
            gobackButton.setOnClickListener(listener);
            gobackButton.setVisibility(View.VISIBLE);
            styleButton(gobackButton, color);
            updateButtonDividers();
        }
    }

    /**
     * Style codes for styleButton; any other value is treated like NORMAL.
     */
    public static final int BUTTON_TEXT_STYLE_NORMAL = 0;
    public static final int BUTTON_TEXT_STYLE_BLUE = 1;
    public static final int BUTTON_TEXT_STYLE_RED = 2;
    public static final int BUTTON_TEXT_STYLE_HINT = 3;

    // 隐藏返回按钮
    public void clearGobackButton() {
        // Clears text and listener before hiding, then refreshes the dividers. Example: continue
        // already hidden and go-back cleared leaves both GONE, so the top divider and button
        // holder are hidden too.
        if (gobackButton != null) {
            gobackButton.setText("");
            gobackButton.setOnClickListener(null);
            gobackButton.setVisibility(View.GONE);
            updateButtonDividers();
        }
    }

    /**
     * BLUE and RED use the green and red color resources with fake bold. HINT uses the weak color,
     * and NORMAL or any unknown value (for example 7) uses the normal color, both without bold.
     * Colors come from the application's resources, not the dialog's context.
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
                case BUTTON_TEXT_STYLE_HINT:
                    button.setTextColor(MobileDubaApplication.getInstance()
                            .getResources().getColor(R.color.intl_dialog_button_text_color_weak));
                    button.getPaint().setFakeBoldText(false);
                    break;
                default:
                    button.setTextColor(MobileDubaApplication.getInstance()
                            .getResources().getColor(R.color.intl_dialog_button_text_color_normal));
                    button.getPaint().setFakeBoldText(false);
                    break;

            }
        }
    }

    /**
     * The button row and top divider are shown while at least one button is visible. The vertical
     * divider is shown only while both buttons are visible. Requires all four views to exist.
     */
    private void updateButtonDividers() {
        // Example: only go-back visible shows the top divider and holder but hides the vertical
        // divider; both visible shows all three.
        if (continueButton.getVisibility() == View.VISIBLE
                || gobackButton.getVisibility() == View.VISIBLE) {
            topDivider.setVisibility(View.VISIBLE);
            buttonHolder.setVisibility(View.VISIBLE);
        } else {
            topDivider.setVisibility(View.GONE);
            buttonHolder.setVisibility(View.GONE);
        }
        if (continueButton.getVisibility() == View.VISIBLE
                && gobackButton.getVisibility() == View.VISIBLE) {
            verticalDivider.setVisibility(View.VISIBLE);
        } else {
            verticalDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Skips showing when the context is an Activity that is finishing, since attaching a dialog
     * window to it can fail. Any other context shows unconditionally.
     */
    public void show() {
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

    /**
     * Reports false when no dialog was created.
     */
    public boolean isShowing() {
        if (dialog == null) {
            return false;
        } else {
            return dialog.isShowing();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static final int DIALOG_LOGO_RED = 0;
    public static final int DIALOG_LOGO_BLUE = 1;
    public static final int DIALOG_LOGO_ORANGE = 2;
    public static final int DIALOG_LOGO_GENERIC = 4;

    /**
     * Unknown codes, such as 3 which has no constant, clear the background and reset the minimum
     * height to 0. The named styles only swap the background drawable. Expects mainLayout to
     * exist.
     */
    public void setLogoStyle(int style) {
        if (style == DIALOG_LOGO_BLUE) {
            mainLayout.setBackgroundResource(R.drawable.dialog_logo_blue_bg);
        } else if (style == DIALOG_LOGO_ORANGE) {
            mainLayout.setBackgroundResource(R.drawable.dialog_logo_orange_bg);
        } else if (style == DIALOG_LOGO_RED) {
            mainLayout.setBackgroundResource(R.drawable.dialog_logo_red_bg);
        } else if (style == DIALOG_LOGO_GENERIC) {
            mainLayout.setBackgroundResource(R.drawable.dialog_gen_bg);
        } else {
            mainLayout.setBackgroundResource(0);
            mainLayout.setMinimumHeight(0);
        }
    }

    /**
     * Forwarded to the wrapped dialog, and ignored when there is none.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
    }

    // OP:
    // resetMargins
    // 清除标题布局与message布局的上下边距
    public void resetMargins() {
        // Both parents must use LinearLayout.LayoutParams for these casts. The margins are edited
        // in place without a layout request, so they apply on the next layout pass.
        if (titleLayout != null && titleLayout.getLayoutParams() != null) {
            ((LinearLayout.LayoutParams) titleLayout.getLayoutParams()).topMargin = 0;
            ((LinearLayout.LayoutParams) titleLayout.getLayoutParams()).bottomMargin = 0;
        }
        if (messageLayout != null && messageLayout.getLayoutParams() != null) {
            ((LinearLayout.LayoutParams) messageLayout.getLayoutParams()).topMargin = 0;
            ((LinearLayout.LayoutParams) messageLayout.getLayoutParams()).bottomMargin = 0;
        }
    }
}
