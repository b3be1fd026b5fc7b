/*
 * A ShowDialog built from an inflated layout. createWithLayout looks up its title, content and
 * button views once, and simple setters configure them later. findViewById yields null for an id
 * the layout lacks, and every setter checks its view for null, so with a custom layout missing a
 * part, that setter does nothing. Content setters show the plain content area and hide the custom
 * one. Button setters change text, style, background, visibility or click listener.
 */
package ks.cm.antivirus.ui;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.common.ui.TypefacedButton;
import ks.cm.antivirus.common.ui.TypefacedTextView;
import ks.cm.antivirus.main.ShowDialog;

public class CommonDialog extends ShowDialog {

    private LinearLayout titleLayout;
    private LinearLayout titleInnerLayout;
    private TypefacedTextView titleView;
    private TypefacedTextView contentView2;
    private TypefacedButton cancelButton;
    private TypefacedButton okButton;
    private LinearLayout buttonLayout;
    private LinearLayout contentLayout;
    private LinearLayout customContentLayout;
    private ImageView horizontalDivider;

    public CommonDialog(final Context context, final int theme, final View contentView) {
        super(context, theme, contentView);
    }

    /**
     * Uses the default common dialog layout; createWithLayout accepts any layout that has some or
     * all of the same ids.
     */
    public static CommonDialog create(final Context context) {
        return createWithLayout(context, R.layout.intl_dialog_common);
    }
    
    /**
     * All views are found on the inflated tree before returning, so every setter works before the
     * dialog is first shown.
     */
    public static CommonDialog createWithLayout(final Context context, final int layout) {
        final View layoutView = LayoutInflater.from(context).inflate(layout, null);
        CommonDialog dialog = new CommonDialog(context, R.style.dialog, layoutView);
        dialog.titleLayout = (LinearLayout) layoutView.findViewById(R.id.title_layout);
        dialog.titleInnerLayout = (LinearLayout) layoutView.findViewById(R.id.title_inner_layout);
        dialog.titleView = (TypefacedTextView) layoutView.findViewById(R.id.title);
        dialog.contentView2 = (TypefacedTextView) layoutView.findViewById(R.id.content);
        dialog.cancelButton = (TypefacedButton) layoutView.findViewById(R.id.btn_cancel);
        dialog.okButton = (TypefacedButton) layoutView.findViewById(R.id.btn_ok);
        dialog.buttonLayout = (LinearLayout) layoutView.findViewById(R.id.button_layout);
        dialog.contentLayout = (LinearLayout) layoutView.findViewById(R.id.content_layout);
        dialog.customContentLayout = (LinearLayout) layoutView.findViewById(R.id.custom_content_layout);
        dialog.horizontalDivider = (ImageView) layoutView.findViewById(R.id.horizontal_divider);
        return dialog;
    }

    public void hideTitle() {
        if (titleLayout != null) {
            titleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Takes a string resource id; without a title view this is a no-op.
     */
    public void setTitleText(final int titleid) {
        if (titleView != null) {
            titleView.setText(titleid);
        }
    }

    /**
     * The two content areas are exclusive: this shows the text area and hides the custom one,
     * whatever state they were in before.
     */
    public void setContent(final int contentid) {
        if (contentView2 != null) {
            contentView2.setText(contentid);
        }
        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
        }
        if(customContentLayout != null) {
            customContentLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Same as setContent but takes styled text, so spans such as bold or links stay in place.
     */
    public void setContentSpanned(Spanned spanned) {
        if (contentView2 != null) {
            contentView2.setText(spanned);
        }
        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
        }
        if(customContentLayout != null) {
            customContentLayout.setVisibility(View.GONE);
        }
    }

    public void setOkButtonText(final int btntext) {
        if (okButton != null) {
            okButton.setText(btntext);
        }
    }

    public void setCancelButtonText(final int btntext) {
        if (cancelButton != null) {
            cancelButton.setText(btntext);
        }
    }
    
    /**
     * true gives a button the VirusDialogOk2 text style and a drawable background. false only
     * swaps the text style, so a background set by an earlier true call stays.
     */
    public void setButtonStyles(boolean positiveEmphasized, boolean negativeEmphasized) {
    	if (okButton != null) {
    		if (positiveEmphasized) {
                okButton.setTextAppearance(getContext(), R.style.VirusDialogOk2);
                okButton.setBackgroundResource(R.drawable.intl_antiharass_edit_finish_btn_bg);
            } else {
            	okButton.setTextAppearance(getContext(), R.style.GenDialogCTAGreenButtonStyle);
            }
    	}
    	
    	// The plain cancel style is GenDialogSubmitButtonStyle, not the green style the ok button
    	// falls back to.
    	if (cancelButton != null) {
    		if (negativeEmphasized) {
                cancelButton.setTextAppearance(getContext(), R.style.VirusDialogOk2);
                cancelButton.setBackgroundResource(R.drawable.intl_antiharass_edit_finish_btn_bg);
            } else {
                cancelButton.setTextAppearance(getContext(), R.style.GenDialogSubmitButtonStyle);
            }
    	}
    }
    /**
     * resid is a drawable resource id; it replaces any background set by setButtonStyles.
     */
    public void setOkButtonBackground(final int resid) {
        if (okButton != null) {
            okButton.setBackgroundResource(resid);
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden button takes no space in the layout.
     */
    public void setButtonVisibility(boolean yes, boolean no) {
        if (okButton != null) {
            okButton.setVisibility(yes ? View.VISIBLE : View.GONE);
        }
        if (cancelButton != null) {
            cancelButton.setVisibility(no ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Replaces any earlier listener on the ok button.
     */
    public void setOkClickListener(final android.view.View.OnClickListener okListener) {
        if (okButton != null) {
            okButton.setOnClickListener(okListener);
        }
    }

    public void setCancelClickListener(final android.view.View.OnClickListener noListener) {
        if (cancelButton != null) {
            cancelButton.setOnClickListener(noListener);
        }
    }
}
