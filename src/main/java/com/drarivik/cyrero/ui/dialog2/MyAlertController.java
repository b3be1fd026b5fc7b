/*
 * Builds and fills a custom alert dialog layout inside a supplied Window. Callers first store the
 * title, subtitle, message, buttons, custom views, list adapter and style flags through the
 * setters. They then call setupWindow, which sizes the window, sets the layout and runs setupViews
 * to show, hide or rewire each panel from that stored state. Setters that touch views change them
 * only once setup has looked the views up. A button click sends that button's stored Message and
 * then, unless its dismiss flag is off, a what=1 message carrying the dialog to the shared
 * handler.
 */
package com.drarivik.cyrero.ui.dialog2;

import android.util.AttributeSet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cleanmaster.security.util.DimenUtils;
import com.drarivik.cmbackupsdk.ColorResources;
import com.drarivik.cmbackupsdk.DrawableIds;
import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;

/**
 * An internal class used to control the alert dialog.
 */
public class MyAlertController {
	final Context context;
	/**
	 * Passed as obj in the what=1 message after a click, and checked for being a Dialog by
	 * limitWindowHeight.
	 */
	final DialogInterface dialogInterface;
	private final Window window;

	/**
	 * True only after setViewWithPadding; setView clears it, so the padding fields apply only
	 * while the last custom view came with padding.
	 */
	private boolean hasCustomPadding = false;

	private CharSequence title;
	private CharSequence subtitle;
	private CharSequence message;
	private View customTitleView;
	private View customView;
	private View logoView1;
	private View logoView2;
	private boolean customPaddingRemoved;
	private boolean insetPadding;
	private boolean negativeHighlight;
	private boolean positiveHighlight;
	private boolean positiveWarning;
	private boolean logoMode;

	/**
	 * Set by setupScrollView to whichever of the two scroll views useAlternateScroll selects;
	 * while null, both key handlers return false.
	 */
	ScrollView scrollView;
	private HorizontalScrollView horizontalScrollView;
	/**
	 * When set and there is no message, setupScrollView puts this list in place of the scroll
	 * view, and setupViews attaches adapter and checkedItem to it.
	 */
	ListView listView;

	private LinearLayout topPanel;
	private TextView titleView;
	private TextView subtitleView;
	private TextView messageView;
	private boolean cancelable;
	/**
	 * Sent on button clicks; setButton builds one from a listener when no message is passed, and
	 * leaves it null when the button has neither.
	 */
	Message positiveMessage;
	Message negativeMessage;
	Message neutralMessage;
	private CharSequence positiveText;
	private CharSequence negativeText;
	private CharSequence neutralText;
	Button positiveButton;
	Button negativeButton;
	Button neutralButton;
	/**
	 * Target of the listener messages built in setButton and of the what=1 message sent after a
	 * click.
	 */
	Handler handler;

	/** 列表默认选中项，-1 表示不选中 */
	int checkedItem = -1;

	/** 自定义视图的内边距 */
	private int paddingLeft, paddingTop, paddingRight, paddingBottom;

	ListAdapter adapter;

	// 点击对应按钮后是否关闭对话框
	boolean positiveDismiss = true;
	boolean negativeDismiss = true;
	boolean neutralDismiss = true;

	boolean autoDismiss = true;

	// 设置背景色为透明======================
	boolean transparentBackground = false;

	// 使用第二套滚动布局======================
	boolean useAlternateScroll = false;
	/**
	 * Six dp in pixels, computed once in the constructor.
	 */
	private final int margin;
	/**
	 * Read only by limitWindowHeight, which does nothing while this is false.
	 */
	public boolean limitHeight = false;

	public MyAlertController(Context context, DialogInterface dialogInterface,
			Window window) {
		this.context = context;
		this.dialogInterface = dialogInterface;
		this.window = window;
		this.handler = new DialogHandler(dialogInterface);
		this.margin = DimenUtils.dpToPx(context, 6);
	}

	/**
	 * Depth-first search that returns true as soon as the view or any descendant reports itself as
	 * a text editor. Children are checked from last to first, and a view that is not a ViewGroup
	 * ends its branch.
	 */
	static boolean containsTextEditor(View view) {
		if (view.onCheckIsTextEditor()) {
			return true;
		}

		if (!(view instanceof ViewGroup)) {
			return false;
		}

		ViewGroup vg = (ViewGroup) view;
		int i = vg.getChildCount();
		while (i > 0) {
			i--;
			View child = vg.getChildAt(i);
			if (containsTextEditor(child)) {
				return true;
			}

		}

		return false;
	}

	/**
	 * Must run after the content setters, because setupViews reads their fields only once here.
	 * The feature is requested before setContentView because Android rejects feature requests
	 * after content is added.
	 */
	public void setupWindow() {
		// 去掉标题栏
		window.requestFeature(Window.FEATURE_NO_TITLE);

		// 没有输入框时，不让输入法跟随对话框
		if (this.customView == null
				|| !containsTextEditor(this.customView)) {
			window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		}
		window.setContentView(LayoutResourceIds.photostrim_tag_my_alert_dialog);

		/** 设置窗口 */
		DisplayMetrics d = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay().getMetrics(d); // 取得屏幕尺寸
		float density = d.density;

		int dialog_window_width = d.widthPixels;
		int dialog_window_height = d.heightPixels;

		// 用来设置弹出的对话框的大小。
		android.view.WindowManager.LayoutParams attributes = window
				.getAttributes();
		// On screens wider than 240 and taller than 320 pixels, the width starts at 315 dp. It
		// becomes the full screen width when 315 dp would leave at least 20% of the screen spare,
		// and then takes 90% of that, and 60% of the result in landscape. Example at density 3:
		// 1440 px wide gives 945, spare 495 ≥ 288, so 1440 and then 1296. 1080 px wide gives 945,
		// spare 135 < 216, so 850, or 510 in landscape.
		if (dialog_window_width > 240 && dialog_window_height > 320) {
			attributes.width = (int) (315 * density);
			if (dialog_window_width > attributes.width
					&& dialog_window_width - attributes.width >= dialog_window_width * 0.2) {
				attributes.width = dialog_window_width;
			}

			attributes.width = (int) (attributes.width * 0.9);
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				attributes.width = (int) (attributes.width * 0.6);
			}
		} else {
			// Small screens use the full display width.
			attributes.width = dialog_window_width;
		}
		attributes.gravity = Gravity.CENTER;
		attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(attributes);
		window.setBackgroundDrawableResource(DrawableIds.trans_piece);
		setupViews();
	}

	/**
	 * If the title was empty at setup, titleView stays null and a later call only stores the
	 * value.
	 */
	public void setTitle(CharSequence title) {
		this.title = title;
		if (this.titleView != null) {
			this.titleView.setText(title);
		}
	}

	public void setCustomTitle(View customTitleView) {
		this.customTitleView = customTitleView;
	}

	public void setMessage(CharSequence message) {
		this.message = message;
		if (this.messageView != null) {
			this.messageView.setText(message);
		}
	}

	/**
	 * Shows the subtitle only when setupTitle found its view, which needs a non-empty title and
	 * subtitle at setup.
	 */
	public void setSubtitle(CharSequence subtitle) {
		this.subtitle = subtitle;
		if (this.subtitleView != null) {
			this.subtitleView.setVisibility(View.VISIBLE);
			this.subtitleView.setText(subtitle);
		}
	}

	/**
	 * Switches the title area between logo images on a title background and the text title. Each
	 * view is touched only if setupTitle has looked it up, and setupTitle reapplies the stored
	 * mode.
	 */
	public void setLogoMode(boolean logoMode) {
		this.logoMode = logoMode;

		if (this.logoMode) {
			if (this.topPanel != null) {
				this.topPanel.setBackgroundResource(DrawableIds.dialog_title_bg);
			}
			if (this.titleView != null) {
				this.titleView.setVisibility(View.GONE);
			}
			if (this.subtitleView != null) {
				this.subtitleView.setVisibility(View.GONE);
			}
			if (this.logoView1 != null) {
				this.logoView1.setVisibility(View.VISIBLE);
			}
			if (this.logoView2 != null) {
				this.logoView2.setVisibility(View.VISIBLE);
			}
		} else {
			if (this.topPanel != null) {
				this.topPanel.setBackgroundDrawable(null);
			}
			if (this.titleView != null) {
				this.titleView.setVisibility(View.VISIBLE);
			}
			if (this.subtitleView != null) {
				this.subtitleView.setVisibility(View.VISIBLE);
			}
			if (this.logoView1 != null) {
				this.logoView1.setVisibility(View.GONE);
			}
			if (this.logoView2 != null) {
				this.logoView2.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Replaces the custom view and drops any padding given by setViewWithPadding.
	 */
	public void setView(View view) {
		this.customView = view;
		this.hasCustomPadding = false;
	}

	public void setCustomPaddingRemoved(boolean removed) {
		this.customPaddingRemoved = removed;
	}

	public void setInsetPadding(boolean inset) {
		this.insetPadding = inset;
	}

	/**
	 * The text takes the button colour when highlighted and the disabled text colour otherwise;
	 * setupButtons applies the same rule.
	 */
	public void setNegativeHighlight(boolean highlight) {
		this.negativeHighlight = highlight;
		if (this.negativeButton != null) {
			int color_id = this.negativeHighlight ? ColorResources.dialog_btn_color
					: ColorResources.dialog_text_disable;
			this.negativeButton.setTextColor(this.context.getResources()
					.getColor(color_id));
		}
	}

	/**
	 * A later setPositiveHighlight overwrites this background; at setup, highlight takes
	 * precedence over warning.
	 */
	public void setPositiveWarning(boolean warning) {
		this.positiveWarning = warning;
		if (this.positiveButton != null) {
			int drawable_id = this.positiveWarning ? DrawableIds.dialog_right_button_warning_bg
					: DrawableIds.photostrim_tag_my_alert_dialog_right_button_bg;
			this.positiveButton.setBackgroundResource(drawable_id);
		}
	}

	public void setPositiveHighlight(boolean highlight) {
		this.positiveHighlight = highlight;
		if (this.positiveButton != null) {
			int drawable_id = this.positiveHighlight ? DrawableIds.dialog_button_bg
					: DrawableIds.photostrim_tag_my_alert_dialog_right_button_bg;
			this.positiveButton.setBackgroundResource(drawable_id);

			if (this.positiveHighlight) {
				int color_id = ColorResources.dialog_btn_color;
				this.positiveButton.setTextColor(this.context.getResources()
						.getColor(color_id));
			}
		}
	}

	/**
	 * This padding is applied to the custom container after the view is added, so it overrides
	 * customPaddingRemoved.
	 */
	public void setViewWithPadding(View view, int paddingLeft, int paddingTop,
			int paddingRight, int paddingBottom) {
		this.customView = view;
		this.hasCustomPadding = true;
		this.paddingLeft = paddingLeft;
		this.paddingTop = paddingTop;
		this.paddingRight = paddingRight;
		this.paddingBottom = paddingBottom;
	}

	/**
	 * @param whichButton
	 *            Which button to set the message for, can be one of
	 *            {@link DialogInterface#BUTTON1},
	 *            {@link DialogInterface#BUTTON2}, or
	 *            {@link DialogInterface#BUTTON3}
	 * @param text
	 *            The text to display in the button.
	 * @param listener
	 *            The {@link DialogInterface.OnClickListener} to use.
	 * @param msg
	 *            The {@link Message} to be sent when clicked.
	 */
	public void setButton(int whichButton, CharSequence text,
			DialogInterface.OnClickListener listener, Message msg) {

		// An explicit Message takes precedence. A listener alone is wrapped in a message with what
		// set to the button id and the listener as obj, targeted at handler. With neither, the
		// stored message is null and a click only dismisses.
		if (msg == null && listener != null) {
			msg = this.handler.obtainMessage(whichButton, listener);
		}

		switch (whichButton) {

		case DialogInterface.BUTTON1:
			this.positiveText = text;
			this.positiveMessage = msg;
			break;

		case DialogInterface.BUTTON2:
			this.negativeText = text;
			this.negativeMessage = msg;
			break;

		case DialogInterface.BUTTON3:
			this.neutralText = text;
			this.neutralMessage = msg;
			break;

		default:
			// Any other id throws before any field is changed.
			throw new IllegalArgumentException("Button does not exist");
		}
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	/**
	 * Forwards key events to the scroll view so keys can scroll the message; returns false before
	 * setup.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return this.scrollView != null
				&& this.scrollView.executeKeyEvent(event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return this.scrollView != null
				&& this.scrollView.executeKeyEvent(event);
	}

	/**
	 * 不要超过屏幕高度的60%。
	 */
	public void limitWindowHeight() {
		// Each guard exits silently: the flag must be set, the context must be an Activity whose
		// display has a positive height, and dialogInterface must be a Dialog.
		if (!limitHeight) {
			return;
		}

		if (!(context instanceof Activity)) {
			return;
		}

		WindowManager wm = ((Activity) context).getWindowManager();

		if (wm == null)
			return;
		Display defaultDisplay = wm.getDefaultDisplay();
		if (defaultDisplay == null)
			return;
		int h = defaultDisplay.getHeight();
		if (h <= 0) {
			return;
		}
		DialogInterface dialog = dialogInterface;
		if (dialog == null || !(dialog instanceof Dialog)) {
			return;
		}
		Window wnd = ((Dialog) dialog).getWindow();
		// Sixty percent of the display height, rounded down; for example 1920 gives 1152.
		final int maxHeight = h * 6 / 10;

		// The layout is applied from a message rather than directly. The window gets the parent
		// panel's width, and arg1 as its height if the panel is taller, otherwise the panel's
		// measured height.
		MessageHandler messageHandler = new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.obj != null) {
					final Window wnd = (Window) msg.obj;

					View view = wnd.findViewById(ViewIds.parentPanel);
					if (view != null) {
						if (view.getHeight() > msg.arg1) {
							wnd.setLayout(view.getWidth(), msg.arg1);
						} else {
							wnd.setLayout(view.getWidth(),
									view.getMeasuredHeight());
						}
					}
				}
			}
		};
		// The message carries what 0, the height cap in arg1 and the dialog window as obj.
		messageHandler.sendMessage(messageHandler.obtainMessage(
				0, maxHeight, 0, wnd));
	}

	/**
	 * Buttons and the scroll area are set up before the title, and the custom panel comes after it
	 * because its split line depends on the title result.
	 */
	private void setupViews() {
		LinearLayout contentPanel = (LinearLayout) this.window
				.findViewById(ViewIds.contentPanel);
		setupScrollView(contentPanel);
		setupButtons();
		boolean hasTitle = setupTitle();

		if (this.customView != null) {
			FrameLayout custom = (FrameLayout) this.window
					.findViewById(ViewIds.customPanel);
			custom.setVisibility(View.VISIBLE);

			// 有标题时才显示中间的分割线
			if (hasTitle) {
				this.window
						.findViewById(
								ViewIds.centerPanel_dotted_split_line_color)
						.setVisibility(View.VISIBLE);
			} else {
				this.window
						.findViewById(
								ViewIds.centerPanel_dotted_split_line_color)
						.setVisibility(View.GONE);
			}
			// The transparent background is applied only when a custom view is present.
			if (this.transparentBackground) {
				this.window.findViewById(ViewIds.parentPanel)
						.setBackgroundColor(
								window.getContext().getResources()
										.getColor(android.R.color.transparent));
			}
			LinearLayout customContain = (LinearLayout) this.window
					.findViewById(ViewIds.custom_view);
			// Clearing the padding runs before the view is added; padding from setViewWithPadding,
			// set below, wins over it.
			if (this.customPaddingRemoved) {
				customContain.setPadding(0, 0, 0, 0);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			params.gravity = Gravity.CENTER;
			customContain.addView(this.customView, params);

			if (this.hasCustomPadding) {
				customContain.setPadding(this.paddingLeft, this.paddingTop,
						this.paddingRight, this.paddingBottom);
			}

			// With both a custom view and a list, the custom panel's weight is set to 0, so the
			// list, which setupScrollView gave weight 1, takes the spare height.
			if (this.listView != null) {
				params = (LinearLayout.LayoutParams) custom.getLayoutParams();
				params.weight = 0;
			}
		} else {
			this.window.findViewById(ViewIds.customPanel).setVisibility(
					View.GONE);

			// 内容区也隐藏时，去掉中间的分割线
			if (this.window.findViewById(ViewIds.contentPanel).getVisibility() == View.GONE) {
				this.window
						.findViewById(
								ViewIds.centerPanel_dotted_split_line_color)
						.setVisibility(View.GONE);
			}
		}

		// Inset padding overrides earlier padding on the custom container, also pads the content
		// panel, and hides the split line.
		if (this.insetPadding) {
			int padding_left_right = DimenUtils.dpToPx(context, 18);
			int padding_bottom = DimenUtils.dpToPx(context, 16);

			this.window
					.findViewById(ViewIds.custom_view)
					.setPadding(padding_left_right, 0, padding_left_right,
							padding_bottom);
			this.window
					.findViewById(ViewIds.contentPanel)
					.setPadding(padding_left_right, 0, padding_left_right,
							padding_bottom);
			this.window.findViewById(ViewIds.centerPanel_dotted_split_line_color).setVisibility(View.GONE);
		}

		// A checkedItem above -1 is both checked and scrolled to.
		if (this.listView != null && this.adapter != null) {
			this.listView.setAdapter(this.adapter);
			if (this.checkedItem > -1) {
				this.listView.setItemChecked(this.checkedItem, true);
				this.listView.setSelection(this.checkedItem);
			}
		}
	}

	/**
	 * Returns whether a title area is shown: a custom title view always counts, and otherwise the
	 * title must be non-empty. With no title the top panel is hidden and titleView stays null.
	 */
	private boolean setupTitle() {
		this.topPanel = (LinearLayout) this.window
				.findViewById(ViewIds.topPanel);

		boolean hasTitle;
		if (this.customTitleView != null) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			this.topPanel.addView(this.customTitleView, lp);

			this.window.findViewById(ViewIds.title_template).setVisibility(
					View.GONE);
			hasTitle = true;
		} else {
			hasTitle = !TextUtils.isEmpty(this.title);
			if (hasTitle) {
				this.titleView = (TextView) this.window
						.findViewById(ViewIds.alertTitle);
				this.titleView.setText(title);
				if (!TextUtils.isEmpty(subtitle)) {
					this.subtitleView = (TextView) this.window
							.findViewById(ViewIds.alertTitle2);
					this.subtitleView.setVisibility(View.VISIBLE);
					this.subtitleView.setText(subtitle);
				}

				this.logoView1 = this.window.findViewById(ViewIds.logo1);
				this.logoView2 = this.window.findViewById(ViewIds.logo2);
				setLogoMode(this.logoMode);
			} else {
				this.window.findViewById(ViewIds.title_template).setVisibility(
						View.GONE);
				this.topPanel.setVisibility(View.GONE);
			}
		}
		return hasTitle;
	}

	/**
	 * Picks one of two scroll layouts, caps its height, and either shows the message or removes
	 * the message views. With no message, a list takes the scroll view's place, or the content
	 * panel is hidden when there is no list.
	 */
	private void setupScrollView(LinearLayout parent) {
		if (useAlternateScroll) {
			this.window.findViewById(ViewIds.scrollView).setVisibility(View.GONE);
			this.window.findViewById(ViewIds.scrollView_two).setVisibility(View.VISIBLE);
		} else {
			this.window.findViewById(ViewIds.scrollView_two).setVisibility(View.GONE);
			this.window.findViewById(ViewIds.scrollView).setVisibility(View.VISIBLE);
		}

		this.scrollView = (ScrollView) this.window
				.findViewById(useAlternateScroll ? ViewIds.scrollView_two
						: ViewIds.scrollView);
		this.scrollView.setFocusable(false);

		// 设置滚动View的最大高度
		this.scrollView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// Runs on every layout pass and caps the child height at 60% of the screen
						// height minus 140 dp. At 1920 px and density 3 that is 1152 − 420 = 732,
						// so a 1000 px message is shown 732 px tall and scrolls.
						View child = scrollView.getChildAt(0);
						if (child != null) {
							int newHeight = child.getHeight();
							final int contentViewMaxHeight = (int) (DimenUtils.getScreenHeight() * 0.6F - DimenUtils
									.dpToPx(context, 140));
							if (newHeight > contentViewMaxHeight) {
								newHeight = contentViewMaxHeight;
							}
							DimenUtils.setLayoutSize(scrollView, DimenUtils.KEEP,
									newHeight);
						}
					}
				});

		// 左右滚动View
		this.horizontalScrollView = (HorizontalScrollView) this.window
				.findViewById(ViewIds.horizontalScrollView);
		this.horizontalScrollView.setFocusable(false);
		this.messageView = (TextView) this.window
				.findViewById(useAlternateScroll ? ViewIds.message2
						: ViewIds.message);
		// Returning here skips all message and list handling.
		if (this.messageView == null)
			return;
		if (this.message != null) {
			this.messageView.setText(this.message);
			if (useAlternateScroll) {
				this.window
						.findViewById(ViewIds.horizontalScrollView)
						.setBackgroundDrawable(null);
			} else {
				this.window.findViewById(ViewIds.scrollView)
						.setBackgroundDrawable(null);
			}
		} else {
			this.messageView.setVisibility(View.GONE);
			if (useAlternateScroll) {
				// In the alternate layout the message sits inside the horizontal scroll view, so
				// both are detached.
				this.horizontalScrollView.removeView(this.messageView);
				this.scrollView.removeView(this.horizontalScrollView);
			} else {
				this.scrollView.removeView(this.messageView);
			}

			if (this.listView != null) {
				if (useAlternateScroll) {
					this.listView.setBackgroundDrawable(this.horizontalScrollView.getBackground());
				} else {
					this.listView.setBackgroundDrawable(this.scrollView
							.getBackground());
				}
				// The list borrows the scroll view's background and takes its place in the content
				// panel, which gets zero height and weight 1 so it fills the remaining space.
				parent.removeView(this.window.findViewById(useAlternateScroll ? ViewIds.scrollView_two : ViewIds.scrollView));
				parent.addView(this.listView, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				parent.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
			} else {
				parent.setVisibility(View.GONE);

				// 自定义区也隐藏时，去掉中间的分割线
				if (this.window.findViewById(ViewIds.customPanel)
						.getVisibility() == View.GONE) {
					this.window
							.findViewById(
									ViewIds.centerPanel_dotted_split_line_color)
							.setVisibility(View.GONE);
				}
			}
		}
	}

	/** 按钮点击：先发送按钮对应的消息，需要时再关闭对话框 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The stored message is copied with Message.obtain, because a sent Message is recycled
			// after delivery. A button with no message falls to the last branch and always
			// dismisses.
			boolean isDismiss = false;
			Message m = null;
			if ((v == positiveButton) && (positiveMessage != null)) {
				m = Message.obtain(positiveMessage);
				isDismiss = positiveDismiss;
			} else if ((v == negativeButton) && (negativeMessage != null)) {
				m = Message.obtain(negativeMessage);
				isDismiss = negativeDismiss;
			} else if ((v == neutralButton) && (neutralMessage != null)) {
				m = Message.obtain(neutralMessage);
				isDismiss = neutralDismiss;
			} else {
				isDismiss = true;
			}

			if (m != null) {
				m.sendToTarget();
			}

			if (isDismiss) {
				handler.obtainMessage(1, dialogInterface).sendToTarget();
			}
		}
	};

	/**
	 * Each non-empty button text sets one bit in whichButtons: 1 for positive, 2 for negative, 4
	 * for neutral. Exactly one set bit centres that button; positive plus negative gives 3 and
	 * both keep their layout. With no text at all, the button panel and its line are hidden and
	 * false is returned.
	 */
	private boolean setupButtons() {
		int BIT_BUTTON_POSITIVE = 1;
		int BIT_BUTTON_NEGATIVE = 2;
		int BIT_BUTTON_NEUTRAL = 4;
		int whichButtons = 0;

		int margin2 = margin / 2;

		this.positiveButton = (Button) this.window
				.findViewById(ViewIds.button1);
		this.positiveButton.setOnClickListener(clickListener);
		if (TextUtils.isEmpty(this.positiveText)) {
			this.positiveButton.setVisibility(View.GONE);
		} else {
			this.positiveButton.setText(this.positiveText);
			this.positiveButton.setVisibility(View.VISIBLE);
			whichButtons = whichButtons | BIT_BUTTON_POSITIVE;
			// Highlight wins over warning when both are set.
			int drawable_id = this.positiveHighlight ? DrawableIds.dialog_button_bg
					: (this.positiveWarning ? DrawableIds.dialog_right_button_warning_bg
							: DrawableIds.photostrim_tag_my_alert_dialog_right_button_bg);
			this.positiveButton.setBackgroundResource(drawable_id);

			if (this.positiveHighlight) {
				int color_id = ColorResources.dialog_btn_color;
				this.positiveButton.setTextColor(this.context.getResources()
						.getColor(color_id));
			}
		}

		this.negativeButton = (Button) this.window
				.findViewById(ViewIds.button2);
		this.negativeButton.setOnClickListener(clickListener);
		if (TextUtils.isEmpty(this.negativeText)) {
			this.negativeButton.setVisibility(View.GONE);
			this.window.findViewById(ViewIds.btn2_solid_split_line)
					.setVisibility(View.GONE);
		} else {
			this.negativeButton.setText(this.negativeText);
			this.negativeButton.setVisibility(View.VISIBLE);
			whichButtons = whichButtons | BIT_BUTTON_NEGATIVE;
			int color_id = this.negativeHighlight ? ColorResources.dialog_btn_color
					: ColorResources.dialog_text_disable;
			this.negativeButton.setTextColor(this.context.getResources()
					.getColor(color_id));
		}

		this.neutralButton = (Button) this.window
				.findViewById(ViewIds.button3);
		this.neutralButton.setOnClickListener(clickListener);
		if (TextUtils.isEmpty(this.neutralText)) {
			this.neutralButton.setVisibility(View.GONE);
			this.window.findViewById(ViewIds.btn3_solid_split_line)
					.setVisibility(View.GONE);
		} else {
			this.neutralButton.setText(this.neutralText);
			this.neutralButton.setVisibility(View.VISIBLE);
			whichButtons = whichButtons | BIT_BUTTON_NEUTRAL;
		}

		// 只有一个按钮时，让它居中
		if (whichButtons == BIT_BUTTON_POSITIVE) {
			centerButton(this.positiveButton);
		}

		if (whichButtons == BIT_BUTTON_NEGATIVE) {
			centerButton(this.negativeButton);
		}

		if (whichButtons == BIT_BUTTON_NEUTRAL) {
			centerButton(this.neutralButton);
		}

		View buttonPanel = this.window
				.findViewById(ViewIds.buttonPanel);
		if (whichButtons == 0) {
			buttonPanel.setVisibility(View.GONE);

			this.window.findViewById(ViewIds.bottom_solid_split_line)
					.setVisibility(View.GONE);

			return false;
		}

		return true;
	}

	// 设置为一个按钮后，重新居中===================
	private void centerButton(Button button) {
		// Stretches the button across the panel, reapplies the positive background rules or the
		// single negative background, and hides both split lines because the button has no
		// neighbour.
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) button
				.getLayoutParams();
		p.gravity = Gravity.CENTER_HORIZONTAL;
		p.width = LinearLayout.LayoutParams.MATCH_PARENT;
		button.setLayoutParams(p);

		if (button == this.positiveButton) {
			int drawable_id = this.positiveHighlight ? DrawableIds.dialog_button_bg
					: (this.positiveWarning ? DrawableIds.dialog_right_button_warning_bg
							: DrawableIds.photostrim_tag_my_alert_dialog_right_button_bg);
			button.setBackgroundResource(drawable_id);

			if (this.positiveHighlight) {
				int color_id = ColorResources.dialog_btn_color;
				button.setTextColor(this.context.getResources().getColor(
						color_id));
			}
		} else if (button == this.negativeButton) {
			button.setBackgroundResource(DrawableIds.dialog_left_button_bg);
		}

		this.window.findViewById(ViewIds.btn2_solid_split_line)
				.setVisibility(View.GONE);
		this.window.findViewById(ViewIds.btn3_solid_split_line).setVisibility(
				View.GONE);

	}

  /**
   * ListView whose recycleOnMeasure reports recycleEnabled, which starts true.
   */
  public static class RecycleListView extends ListView
  {
    boolean recycleEnabled = true;

    public RecycleListView(Context context)
    {
      super(context);
    }

    public RecycleListView(Context context, AttributeSet attrs)
    {
      super(context, attrs);
    }

    public RecycleListView(Context context, AttributeSet attrs, int defStyle)
    {
      super(context, attrs, defStyle);
    }

    protected boolean recycleOnMeasure()
    {
      return this.recycleEnabled;
    }
  }
}
