/*
 * Handles clicks in the anti-theft result menu. Every handled item first dismisses the fragment's
 * popup if there is one, then either records a page-order code and opens a screen, opens the tips
 * web view, or shows the find-phone instructions dialog. The check-pattern item, and the settings
 * item when a pattern exists, go through launchWithPatternCheck. That method either asks the user
 * to set a pattern first or to unlock with it, and passes the target screen along as an intent
 * extra.
 */
package ks.cm.antivirus.antitheft.ui;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.cmsecurity.cloudspace.R;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.notify.UserOperationBehaviorStat;
import com.drarivik.cyrero.activity.EntryPage;
import com.drarivik.cyrero.activity.FeedBackActivity;
import com.drarivik.cmbackupsdk.phototrims.ui.web.WebEntry;

import ks.cm.antivirus.applock.applockconfig.AppLockPrefs;
import ks.cm.antivirus.applock.applockconfig.DefendServiceNames;
import ks.cm.antivirus.applock.theme.style.ScanBackgroundStyle;
import ks.cm.antivirus.applock.lockpattern.PatternUtils;
import ks.cm.antivirus.applock.password.AppLockCheckPasswordHostActivity;
import ks.cm.antivirus.applock.password.CheckMode;
import ks.cm.antivirus.cmsgesture.ui.SavePatternActivity;
import ks.cm.antivirus.main.GlobalPref;

class MenuItemClickListener implements View.OnClickListener {
    final AntiTheftResultFragment fragment;

    MenuItemClickListener(AntiTheftResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent i;
        
        switch ( v.getId() )
        {
            case R.id.menu_item_check_pattern:
                if( this.fragment.mMenuPopup != null )
                {
                    this.fragment.mMenuPopup.dismiss();
                }
                UserOperationBehaviorStat.recordPageOrder( (byte) 19 );
                this.launchWithPatternCheck( SavePatternActivity.class );
                break;
                
            case R.id.menu_item_setting:
                if( this.fragment.mMenuPopup != null )
                {
                    this.fragment.mMenuPopup.dismiss();
                }
                UserOperationBehaviorStat.recordPageOrder( (byte) 20 );
                // With no pattern set, settings opens directly; otherwise it goes through the
                // pattern unlock.
                if ( PatternUtils.hasPattern() )
                {
                    this.launchWithPatternCheck(AntitheftAdvanceSettingActivity.class);
                }
                else
                {
                    i = new Intent( this.fragment.mActivity, AntitheftAdvanceSettingActivity.class );
                    this.fragment.startActivity( i );
                }
                break;
                
            case R.id.menu_item_feedback:
                if( this.fragment.mMenuPopup != null )
                {
                    this.fragment.mMenuPopup.dismiss();
                }
                UserOperationBehaviorStat.recordPageOrder( (byte) 21 );
                i = FeedBackActivity.getLaunchIntent( this.fragment.mActivity, EntryPage.FIND_PHONE, AppLockPrefs.getInstance().isPasswordSet(), false, false, DefendServiceNames.getProcessSuffix() ) ;
                this.fragment.startActivity( i );
                break;
                
            case R.id.menu_item_asked_questions:
                if( this.fragment.mMenuPopup != null )
                {
                    this.fragment.mMenuPopup.dismiss();
                }
                WebEntry.startProAntiTipsWebView( this.fragment.mActivity, 6 );
                break;
                
            // Both items show the same instructions dialog.
            case R.id.menu_item_how_to_find_phone:
            case R.id.menu_item_account:
                if( this.fragment.mMenuPopup != null )
                {
                    this.fragment.mMenuPopup.dismiss();
                }
                showFindPhoneInstructions();
                break;
        }
    }

    /**
     * Reuses ActivateDialog with the instruction layout, tints the title with the scan background
     * color and fills in two lines of text before showing it.
     */
    private void showFindPhoneInstructions() {

        ActivateDialog instructionDialog = new ActivateDialog( this.fragment.mActivity, R.layout.intl_dialog_antitheft_instruction );
        instructionDialog.findView( R.id.title ).setBackgroundColor( ScanBackgroundStyle.getBackgroundColor() );

        TextView line1 = (TextView) instructionDialog.findView( R.id.findphone_instruction_content_line1 );
        line1.append( Html.fromHtml( this.fragment.getString( R.string.intl_antitheft_findphone_url ) ) );
        line1.setOnClickListener( this );

        TextView line2 = (TextView) instructionDialog.findView( R.id.findphone_instruction_content_line2 );
        int accountType = CmbSdkPrefs.getInstance().getPhototrimAccountType();
        String accountName = " " + GlobalPref.getInstance().getAntiThiefGcmEmail();
        String txt = "Email";
        if ( accountType == 1 ) {
            txt = "Google";
        } else if ( accountType == 2 ) {
            txt = "Facebook";
        }
        line2.setText( String.format( this.fragment.mActivity.getString( R.string.intl_antitheft_findphone_instruction_content_line2 ), txt, accountName ) );

        instructionDialog.show();
    }

    /**
     * Without a pattern, it opens SavePatternActivity in launch mode 3. With a pattern, it opens
     * the password host activity in pattern mode and hands over the target intent under
     * extra_intent.
     */
    private void launchWithPatternCheck(Class<?> activity) {
        if( !PatternUtils.hasPattern() ) 
        {
            // Set a pattern first
            Intent setPatternIntent = new Intent( this.fragment.mActivity, SavePatternActivity.class );
            setPatternIntent.putExtra( "launch_mode", 3 );
            setPatternIntent.putExtra( "title", this.fragment.getString( R.string.intl_menu_anti_theft ) );
            setPatternIntent.putExtra( "hide_account", true );
            // The subtitle stays empty unless the app-lock pattern is enabled.
            setPatternIntent.putExtra( "extra_subtitle", AppLockPrefs.getInstance().isPatternEnabled() ? this.fragment.getString( R.string.intl_lockpattern_usage_not_pattern_password ) : "" );
            Intent intent = new Intent( this.fragment.mActivity, activity );
            // When the target is SavePatternActivity itself, setting the pattern is already the
            // goal, so no follow-up intent is attached.
            if ( !SavePatternActivity.class.equals( activity ) ) {
                setPatternIntent.putExtra( "intent", intent );
            }
            this.fragment.startActivity( setPatternIntent );

        } else 
        {
            // Any Throwable raised while building or starting the unlock screen is caught and
            // ignored, so the click then has no effect.
            try {
                Intent savePatternIntent = new Intent( this.fragment.mActivity, AppLockCheckPasswordHostActivity.class );
                savePatternIntent.putExtra( "extra_title", this.fragment.getString( R.string.intl_menu_anti_theft ) );
                savePatternIntent.putExtra( "extra_password_implementation", CheckMode.PATTERN.ordinal() );

                Intent intent = new Intent( this.fragment.mActivity, activity );
                // A SavePatternActivity reached after unlocking gets the same hide_account and
                // title extras that the set-pattern path gives it directly.
                if ( SavePatternActivity.class.equals( activity ) ) {
                    intent.putExtra( "hide_account", true );
                    intent.putExtra( "title", this.fragment.getString( R.string.intl_menu_anti_theft ) );
                }
                savePatternIntent.putExtra( "extra_intent", intent );
                savePatternIntent.putExtra( "extra_subtitle", AppLockPrefs.getInstance().isPatternEnabled() ? this.fragment.getString( R.string.intl_lockpattern_unlock_to_continue ) : "" );
                this.fragment.startActivity( savePatternIntent );
            } catch ( Throwable e ) {
            }
        }

    }
}
