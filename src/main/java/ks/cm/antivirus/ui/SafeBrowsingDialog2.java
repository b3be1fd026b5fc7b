/*
 * Wraps an AppLockDialog built from the alert notice layout behind the DialogInterface methods and
 * sets its title, content, header and two rows of text buttons. The constructor creates the
 * dialog, and initViews caches its views in a starting state: continue buttons and vertical
 * dividers hidden, content hidden, title spacer shown. Each button setter sets text and listener,
 * shows the button, applies a numbered color style and recomputes its row's holder and dividers.
 * show, dismiss and cancel forward to the wrapped dialog, and show skips a finishing Activity.
 */
package ks.cm.antivirus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cleanmaster.security.util.BitmapUtils;
import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.applock.dialog.AppLockDialog;
import ks.cm.antivirus.main.MobileDubaApplication;

public class SafeBrowsingDialog2 implements DialogInterface {
	
	/**
	 * Used for string lookups and, in show, to check whether an Activity is finishing.
	 */
	private Context context;
	private AppLockDialog dialog = null;

    /** root view of the dialog layout. */
    private View rootView = null;

	private TextView titleText;

	private TextView contentText;

	private TextView continueButton;

	private TextView goBackButton;

	private View buttonTopDivider;
	private View buttonVerticalDivider;
	private View buttonHolder;

	private TextView subTitleText;

	private TextView continueButtonRow2;

	private TextView goBackRow2Button;

	private View buttonHolderRow2;

	private View buttonTopDividerRow2;

	private View buttonVerticalDividerRow2;

	private LinearLayout titleMainLayout;
	private View titleSpace;
	
	/**
	 * True on API level 10 and below; decides whether image views are reset before loading.
	 */
	protected static final boolean legacySdk = Build.VERSION.SDK_INT <= 10;

    /** display options. */
    protected static final DisplayImageOptions displayOptions;

    /** decode options. */
    protected static final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    
    /** Builds the shared decode and display options. */
    static {
        BitmapUtils.initOptions(decodeOptions);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // inMutable exists only from API 11, so older versions skip it; a mutable bitmap can
            // be changed after decoding.
            decodeOptions.inMutable = true;
        }
        // Images are cached in memory but not on disk, decoded with the options above and faded in
        // over 250 ms.
        displayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(legacySdk)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .decodingOptions(decodeOptions)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(250))
                .build();
    }
    
    private RelativeLayout messageLayout;

	private ImageView iconView;
	private ImageView imageView;
	private View confirmedLayout;
	private TextView confirmedCheckBox;
	private TextView confirmedText;

	private ImageView leftIcon;
    private TextView headerIconFont;
    private ImageView headerIcon;
	private View headerLayout;
	private View mainLayout;
    
	/**
	 * The layout id goes to AppLockDialog, which inflates it; initViews then reads the inflated
	 * view back.
	 */
	public SafeBrowsingDialog2(Context context) {
		this.context = context;
		dialog = new AppLockDialog(this.context, R.layout.intl_alert_notice_layout);
		initViews();
	}
	
	private void initViews() {
		// If getView returns null, every view field stays null. The null-checking setters then do
		// nothing, while showIconFontHeader, setDialogStyle and setButtonWeight need these views
		// to exist.
		rootView = dialog.getView();
		if(rootView != null) {
			titleText = (TextView) rootView.findViewById(R.id.tv_safe_browsing_dialog_title);
			titleMainLayout = (LinearLayout) rootView.findViewById(R.id.title_main_layout);
			subTitleText = (TextView) rootView.findViewById(R.id.tv_safe_browsing_dialog_sub_title);
			titleSpace = rootView.findViewById(R.id.tv_safe_browsing_title_space);
			messageLayout = (RelativeLayout) rootView.findViewById(R.id.dialog_message_layout);
			contentText = (TextView) rootView.findViewById(R.id.tv_safe_browsing_dialog_text);
			iconView = (ImageView) rootView.findViewById(R.id.icon);
			imageView = (ImageView) rootView.findViewById(R.id.image);
			confirmedLayout = rootView.findViewById(R.id.confirmed_layout);
			confirmedCheckBox = (TextView) rootView.findViewById(R.id.confirmed_check_box);
			confirmedText = (TextView) rootView.findViewById(R.id.confirmed_text);

			// Row 1
			continueButton = (TextView) rootView.findViewById(R.id.tv_safe_browsing_dialog_continue);
			// Starts hidden, so updateButtonVisibility treats it as absent until
			// setContinueButtonText shows it.
			continueButton.setVisibility(View.GONE);
			
			// The go-back button keeps whatever visibility the layout gives it.
			goBackButton = (TextView) rootView.findViewById(R.id.tv_safe_browsing_dialog_goback);
			
			buttonHolder = rootView.findViewById(R.id.tv_safe_browsing_dialog_button_holder);
			buttonTopDivider = rootView.findViewById(R.id.tv_safe_browsing_dialog_button_top_divider);
			buttonVerticalDivider = rootView.findViewById(R.id.tv_safe_browsing_dialog_button_vertical_divider);
			// Only updateButtonVisibility shows it, and only when both row-1 buttons are visible.
			buttonVerticalDivider.setVisibility(View.GONE);
			
			// Row 2
			continueButtonRow2 = (TextView) rootView.findViewById(R.id.tv_safe_browsing_dialog_continue_row2);
			// Row 2 has setters only for its go-back button, so this continue button stays hidden.
			continueButtonRow2.setVisibility(View.GONE);
			
			goBackRow2Button = (TextView) rootView.findViewById(R.id.tv_safe_browsing_dialog_goback_row2);
			
			buttonHolderRow2 = rootView.findViewById(R.id.tv_safe_browsing_dialog_button_holder_row2);
			buttonTopDividerRow2 = rootView.findViewById(R.id.tv_safe_browsing_dialog_button_top_divider_row2);
			buttonVerticalDividerRow2 = rootView.findViewById(R.id.tv_safe_browsing_dialog_button_vertical_divider_row2);
			// Follows the same rule as the row-1 divider, through updateRow2ButtonVisibility.
			buttonVerticalDividerRow2.setVisibility(View.GONE);
			
			// Header and main layout views
			headerLayout = rootView.findViewById(R.id.tv_safe_browsing_dialog_header_layout);
			headerIconFont = (TextView) rootView.findViewById(R.id.tv_safe_browsing_dialog_header_iconfont);
			headerIcon = (ImageView) rootView.findViewById(R.id.tv_safe_browsing_dialog_header_icon);
			mainLayout = rootView.findViewById(R.id.tv_safe_main_layout);			
			leftIcon = (ImageView) rootView.findViewById(R.id.dialog_text_left_icon);
			
			// Content text stays hidden until setContentText is called
			titleSpace.setVisibility(View.VISIBLE);
			contentText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * An empty resource string is ignored and the old title stays; an unknown id makes getString
	 * throw Resources.NotFoundException.
	 */
	public void setTitle(int resId) {
		String title = context.getResources().getString(resId);
		if(!TextUtils.isEmpty(title)) {
			setTitleText(title);
		}
	}
	
	/**
	 * Sets the text and also makes the title view visible.
	 */
	public void setTitleText(CharSequence title) {
		if(titleText != null) {
			titleText.setText(title);
			titleText.setVisibility(View.VISIBLE);
		}
	}
	
	public void setContent(int resId) {
		String content = context.getResources().getString(resId);
		if(!TextUtils.isEmpty(content)) {
			setContentText(content);
		}
	}
	
	/**
	 * Content and title spacer take turns: showing the content hides the spacer that initViews
	 * made visible.
	 */
	public void setContentText(String content) {
		if(contentText != null) {
			contentText.setText(content);
			contentText.setVisibility(View.VISIBLE);
			titleSpace.setVisibility(View.GONE);
		}
	}
	
	/**
	 * style codes: 1 green bold, 2 red bold, 3 weak color without bold, and any other value the
	 * normal color without bold.
	 */
	public void setContinueButton(int resId, View.OnClickListener l, int style) {
		String btntext = context.getResources().getString(resId);
		if(!TextUtils.isEmpty(btntext)) {
			setContinueButtonText(btntext, l, style);
		}
	}
	
	public void setContinueButtonText(String text, View.OnClickListener l, int style) {
		if(continueButton != null) {
			continueButton.setText(text);
			continueButton.setOnClickListener(l);
			continueButton.setVisibility(View.VISIBLE);
            
            // Styling Specific
            applyButtonStyle(continueButton, style);
			
            // Handles visibility of the divider
		    updateButtonVisibility();
		}
	}
	
	/**
	 * No style argument: passes style 0, the default color, through setGoBackButtonText.
	 */
	public void setGoBackButton(int resId, View.OnClickListener l) {
		String btntext = context.getResources().getString(resId);
        if(!TextUtils.isEmpty(btntext)) {
            setGoBackButtonText(btntext, l);
        }
    }
	
	public void setGoBackButtonStyled(int resId, View.OnClickListener l, int style) {
		String btntext = context.getResources().getString(resId);
        if(!TextUtils.isEmpty(btntext)) {
            setGoBackButtonStyledText(btntext, l, style);
        }
    }
	
	/**
	 * Style 0 falls to the default branch of applyButtonStyle.
	 */
	public void setGoBackButtonText(String text, View.OnClickListener l) {
    	setGoBackButtonStyledText(text, l, 0);
    }
	
	public void setGoBackButtonStyledText(String text, View.OnClickListener l, int style) {
		if(goBackButton != null) {
			goBackButton.setText(text);
			goBackButton.setOnClickListener(l);
			goBackButton.setVisibility(View.VISIBLE);
			
			// Styling Specific
			applyButtonStyle(goBackButton, style);
			
			// Handles visibility of the divider
		    updateButtonVisibility();
		}
    }
	
	/**
	 * Does no null check; the gravity wrappers below check their button first.
	 */
	public void setButtonGravity(TextView targetButton, int gravity) {
		targetButton.setGravity(gravity);
	}
	
	public void setGoBackGravity(int gravity) {
		if (goBackButton != null) {
			setButtonGravity(goBackButton, gravity);
		}
	}
	
	public void setGoBackRow2Gravity(int gravity) {
		if (goBackRow2Button != null) {
			setButtonGravity(goBackRow2Button, gravity);
		}
	}

	/**
	 * Values are in pixels, as View.setPadding takes them.
	 */
	public void setGoBackPadding(int padLeft, int padTop, int padRight, int padBottom) {
		if (goBackButton != null) {
			setViewPadding(goBackButton, padLeft, padTop, padRight, padBottom);
		}
	}
	
	public void setGoBackRow2Padding(int padLeft, int padTop, int padRight, int padBottom) {
		if (goBackRow2Button != null) {
			setViewPadding(goBackRow2Button, padLeft, padTop, padRight, padBottom);
		}
	}
	
	private void setViewPadding(TextView targetView, int padLeft, int padTop, int padRight, int padBottom) {
		targetView.setPadding(padLeft, padTop, padRight, padBottom);
	}
	
	public void setGoBackRow2Button(int resId, View.OnClickListener l) {
		String btntext = context.getResources().getString(resId);
        if(!TextUtils.isEmpty(btntext)) {
        	setGoBackRow2ButtonText(btntext, l);
        }
    }
	
    /**
     * Row-2 counterpart of setGoBackButtonText; its visibility update touches only row-2 views.
     */
    public void setGoBackRow2ButtonText(String text, View.OnClickListener l) {
    	setGoBackRow2ButtonStyledText(text, l, 0);
    }
    
    public void setGoBackRow2ButtonStyledText(String text, View.OnClickListener l, int style) {
		if(goBackRow2Button != null) {
			goBackRow2Button.setText(text);
			goBackRow2Button.setOnClickListener(l);
			goBackRow2Button.setVisibility(View.VISIBLE);
			
			// Styling Specific
			applyButtonStyle(goBackRow2Button, style);
			
			// Handles visibility of the divider
		    updateRow2ButtonVisibility();
		}
    }
	
	/**
	 * Each branch sets both the color and the fake-bold flag, so restyling fully replaces a
	 * button's earlier style, e.g. style 3 after style 1 turns bold off. Colors come from the
	 * application's resources, not the dialog context; a null button is ignored.
	 */
	private void applyButtonStyle(TextView targetButton, int style) {
		if (targetButton != null) {
	        switch (style) {
	        case 1:
	        	
	        	// Green Button
	        	targetButton.setTextColor(
	        			MobileDubaApplication.getInstance().getResources().getColor(R.color.intl_dialog_button_text_color_green));
	        	targetButton.getPaint().setFakeBoldText(true);
	        	
	        	break;
	        case 2:
	        	
	        	// Red Button
	            targetButton.setTextColor(
	            		MobileDubaApplication.getInstance().getResources().getColor(R.color.intl_dialog_button_text_color_red));
	            targetButton.getPaint().setFakeBoldText(true);

	        	break;
	        case 3:
	        	
	        	// Weak Button
	        	targetButton.setTextColor(
	        			MobileDubaApplication.getInstance().getResources().getColor(R.color.intl_dialog_button_text_color_weak));
	        	targetButton.getPaint().setFakeBoldText(false);
	        	
	        	break;
	        default:
	        	
	        	// Default Color for Typical Button
	            targetButton.setTextColor(
	            		MobileDubaApplication.getInstance().getResources().getColor(R.color.intl_dialog_button_text_color_normal));
	            targetButton.getPaint().setFakeBoldText(false);
	        	
	        	break;
	        }
		}
	}
    
    /**
     * Holder and top divider follow the pair: shown if either button is visible, hidden if neither
     * is. The vertical divider is only ever shown here, never hidden, so once both buttons were
     * set it stays visible.
     */
    private void updateButtonVisibility() {
    	// Reads both buttons without a null check, so this needs both views from initViews.
    	if (continueButton.getVisibility() == View.VISIBLE ||
		    	goBackButton.getVisibility() == View.VISIBLE) {
			buttonTopDivider.setVisibility(View.VISIBLE);
			buttonHolder.setVisibility(View.VISIBLE);
		} else {
			buttonTopDivider.setVisibility(View.GONE);
			buttonHolder.setVisibility(View.GONE);
		}
    	if (continueButton.getVisibility() == View.VISIBLE &&
		    	goBackButton.getVisibility() == View.VISIBLE) {
    		buttonVerticalDivider.setVisibility(View.VISIBLE);
    	}
    }
    
    /**
     * Same rules as updateButtonVisibility, applied to the row-2 views.
     */
    private void updateRow2ButtonVisibility() {
    	if (continueButtonRow2.getVisibility() == View.VISIBLE ||
		    	goBackRow2Button.getVisibility() == View.VISIBLE) {
    		buttonTopDividerRow2.setVisibility(View.VISIBLE);
    		buttonHolderRow2.setVisibility(View.VISIBLE);
		} else {
			buttonTopDividerRow2.setVisibility(View.GONE);
			buttonHolderRow2.setVisibility(View.GONE);
		}
    	
    	if (continueButtonRow2.getVisibility() == View.VISIBLE &&
    			goBackRow2Button.getVisibility() == View.VISIBLE) {
    		buttonVerticalDividerRow2.setVisibility(View.VISIBLE);
    	}
    }
    
    /**
     * Only position 1 has an effect: both row-1 buttons get weight 1, so they share the row's
     * spare width equally. Their layout params must be LinearLayout.LayoutParams, or the cast
     * throws.
     */
    public void setButtonWeight(int position) {
        if (1 == position) {
            LinearLayout.LayoutParams contunueLayoutParams = (LinearLayout.LayoutParams) continueButton.getLayoutParams();
            contunueLayoutParams.weight = 1.0f;
            continueButton.setLayoutParams(contunueLayoutParams);
            
            LinearLayout.LayoutParams goBackLayoutParams = (LinearLayout.LayoutParams) goBackButton.getLayoutParams();
            goBackLayoutParams.weight = 1.0f;
            goBackButton.setLayoutParams(goBackLayoutParams);
        }
    }
    
    /**
     * A non-Activity context always shows; an Activity that is finishing is skipped, so nothing is
     * shown over it.
     */
    public void show() {
		if(dialog != null) {
			if (context instanceof Activity) {
				if(!((Activity) context).isFinishing()) {
					dialog.show();
				}
			} else {
				dialog.show();
			}
		}
	}
	
	/**
	 * Returns false when there is no wrapped dialog.
	 */
	public boolean isShowing(){
		return dialog == null ? false : dialog.isShowing() ;
	}
	
	@Override
	public void dismiss() {
		if(dialog != null) {
			dialog.dismiss();
		}
	}
	
	@Override
	public void cancel() {
		if(dialog != null) {
			dialog.cancel();
		}
	}

	/**
	 * Swaps the image header for icon-font text; iconFontResID is a string resource id handed to
	 * setText.
	 */
	public void showIconFontHeader(int iconFontResID) {
		headerIconFont.setVisibility(View.VISIBLE);
		headerIcon.setVisibility(View.GONE);
		headerIconFont.setText(iconFontResID);
	}
	
	/**
	 * 1 sets dialog_blue_bg and the safe icon background, 2 sets dialog_orange_bg and the risky
	 * one; any other value keeps the current backgrounds.
	 */
	public void setDialogStyle(int styleId) {
		if (styleId == 1) {
			mainLayout.setBackgroundResource(R.drawable.dialog_blue_bg);
			headerLayout.setBackgroundResource(R.drawable.intl_alert_safe_icon_bg);
		} else if (styleId == 2) {
			mainLayout.setBackgroundResource(R.drawable.dialog_orange_bg);
			headerLayout.setBackgroundResource(R.drawable.intl_alert_risky_icon_bg);
		}
	}
}
