package com.drarivik.cyrero.ui.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's alert dialog: a title, a message with an optional sub-message or a custom view, and
 * up to two buttons, the negative one on the left and the positive one on the right. A button's
 * style is 0 for plain, 1 for highlighted and 2 for a warning. Buttons do not dismiss the dialog;
 * their listeners do. The second constructor shows a caller's finished view instead of this
 * layout.
 */
public class AlertDialog2 extends Dialog {
    private static final int STYLE_HIGHLIGHT = 1;
    private static final int STYLE_WARNING = 2;

    private TextView titleView;
    private TextView messageView;
    private TextView subMessageView;
    private FrameLayout customPanel;
    private LinearLayout buttonBar;
    private Button negativeButton;
    private Button positiveButton;

    public AlertDialog2(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(buildLayout(context));
    }

    /**
     * Shows {@code contentView} as the whole dialog, in the given theme; {@code cancelable} says
     * whether Back cancels it.
     */
    public AlertDialog2(Context context, int theme, View contentView, boolean cancelable) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
        setCancelable(cancelable);
    }

    private View buildLayout(Context context) {
        int pad = dp(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, dp(context, 8));
        root.setBackgroundColor(Color.WHITE);

        titleView = text(context, 18, 0xFF212121);
        messageView = text(context, 15, 0xFF424242);
        subMessageView = text(context, 13, 0xFF616161);
        customPanel = new FrameLayout(context);
        customPanel.setVisibility(View.GONE);
        buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        buttonBar.setVisibility(View.GONE);

        root.addView(titleView);
        root.addView(messageView);
        root.addView(subMessageView);
        root.addView(customPanel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(buttonBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private static TextView text(Context context, int sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setPadding(0, 0, 0, dp(context, 8));
        view.setVisibility(View.GONE);
        return view;
    }

    private static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static void show(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
            view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        show(titleView, title);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getText(titleId));
    }

    public void setMessage(CharSequence message) {
        show(messageView, message);
    }

    public void setMessage(int messageId) {
        setMessage(getContext().getText(messageId));
    }

    /** A second, smaller line under the message, e.g. a coloured count. */
    public void setSubMessage(CharSequence subMessage) {
        show(subMessageView, subMessage);
    }

    /** A caller's view between the message and the buttons. */
    public void setView(View view) {
        if (customPanel != null) {
            customPanel.removeAllViews();
            if (view != null) {
                customPanel.addView(view);
            }
            customPanel.setVisibility(view == null ? View.GONE : View.VISIBLE);
        }
    }

    public void setPositiveButton(CharSequence text, View.OnClickListener listener, int style) {
        positiveButton = button(positiveButton, text, listener, style);
    }

    public void setPositiveButton(int textId, View.OnClickListener listener, int style) {
        setPositiveButton(getContext().getText(textId), listener, style);
    }

    public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener, int style) {
        setPositiveButton(text, forward(listener, DialogInterface.BUTTON_POSITIVE), style);
    }

    public void setPositiveButton(int textId, DialogInterface.OnClickListener listener, int style) {
        setPositiveButton(getContext().getText(textId), listener, style);
    }

    public void setNegativeButton(CharSequence text, View.OnClickListener listener, int style) {
        negativeButton = button(negativeButton, text, listener, style);
    }

    public void setNegativeButton(int textId, View.OnClickListener listener, int style) {
        setNegativeButton(getContext().getText(textId), listener, style);
    }

    public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener, int style) {
        setNegativeButton(text, forward(listener, DialogInterface.BUTTON_NEGATIVE), style);
    }

    public void setNegativeButton(int textId, DialogInterface.OnClickListener listener, int style) {
        setNegativeButton(getContext().getText(textId), listener, style);
    }

    private View.OnClickListener forward(final DialogInterface.OnClickListener listener, final int which) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(AlertDialog2.this, which);
                }
            }
        };
    }

    private Button button(Button button, CharSequence text, View.OnClickListener listener, int style) {
        if (buttonBar == null) {
            return button;
        }
        if (button == null) {
            button = new Button(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            buttonBar.addView(button, lp);
            // The negative button stays on the left whatever order the buttons are set in.
            if (negativeButton == null && positiveButton != null && button != positiveButton) {
                buttonBar.removeView(button);
                buttonBar.addView(button, 0, lp);
            }
        }
        button.setText(text);
        button.setOnClickListener(listener);
        if (style == STYLE_HIGHLIGHT) {
            button.setBackgroundColor(0xFF2E7D32);
            button.setTextColor(Color.WHITE);
        } else if (style == STYLE_WARNING) {
            button.setBackgroundColor(0xFFC62828);
            button.setTextColor(Color.WHITE);
        } else {
            button.setBackgroundColor(0xFFEEEEEE);
            button.setTextColor(0xFF212121);
        }
        buttonBar.setVisibility(View.VISIBLE);
        return button;
    }

    /** Places the window: a Gravity value and offsets in pixels. */
    public void setPosition(int gravity, int x, int y) {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = gravity;
            params.x = x;
            params.y = y;
            window.setAttributes(params);
        }
    }
}
