/*
 * Base fragment for the anti-theft screens. The host pushes in its settings (listeners, content
 * view, handler, status, index and mode), and subclasses override default hooks for messages,
 * clicks, back handling, activity results and new intents. On both onCreate and onStart it rereads
 * whether anti-theft is enabled and tied to an email or Google account, sets active from that and
 * reports an event. It also offers shared helpers for toasts, a location-settings confirmation
 * dialog, a network-failure dialog and starting photo backup.
 */
package ks.cm.antivirus.antitheft.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.cmsecurity.cloudspace.R;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.backup.ServiceNotBoundException;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import ks.cm.antivirus.antitheft.AntiTheftUtils;
import ks.cm.antivirus.antitheft.location.ui.tip.GpsTipManager;
import ks.cm.antivirus.antitheft.report.ReportFactory;
import ks.cm.antivirus.common.utils.NetworkUtils;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.main.ShowDialog;
import ks.cm.antivirus.ui.VaultDialog;

public abstract class AntitheftBaseFragment extends android.support.v4.app.Fragment {
    protected FragmentSwitchListener fragmentSwitchListener = null;
    protected ModeRefreshListener modeRefreshListener = null;
    
    protected View contentView = null;
    /**
     * Starts as Inactive, so startBackupTask2 does nothing until setMode or applyMode stores
     * Active.
     */
    protected AntitheftMode mode = AntitheftMode.Inactive;
    protected Handler handler;
    protected int statusCode = 0;
    protected boolean enabled = false;
    protected boolean visible = false;
    protected int index = 0;

    protected boolean protectedByEmail;
    protected boolean protectedByGoogle;
    /**
     * Set when the user accepts the confirmation dialog and is sent to location settings. It is
     * cleared by the next onLoadStart that finds anti-theft available.
     */
    protected boolean awaitingActivation;
    
    /**
     * Starts true and is recomputed by onLoadStart on every onCreate and onStart.
     */
    protected boolean active = true;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onLoadStart();
    }
    
    @Override
    public void onStart() {
        super.onStart();
        onLoadStart();
    }
    
    public void setFragmentSwitchListener(FragmentSwitchListener fragmentSwitchListener) {
        this.fragmentSwitchListener = fragmentSwitchListener;
    }
    
    public void setModeRefreshListener(ModeRefreshListener modeRefreshListener) {
        this.modeRefreshListener = modeRefreshListener;
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
    
    /**
     * The default hooks from here through handleNewIntent return false or do nothing; subclasses
     * override only the ones they need.
     */
    protected boolean onHandleMessage(int what, Message msg) {
        return false;
    }
    
    protected boolean onContentClick(View v) {
        return false;
    }
    
    protected boolean shouldInterceptBack() {
        return false;
    }

    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        
    }
    
    protected boolean handleNewIntent(Intent intent) {
        return false;
    }
    
    protected boolean switchFragment(int fragmentIndex) {
        // Returns false when no switch listener has been set; otherwise returns whatever the
        // listener answers.
        return fragmentSwitchListener == null ? false : fragmentSwitchListener.onFragmentSwitch(fragmentIndex);
    }
    
    /**
     * Does nothing unless mode is Active. If a call throws ServiceNotBoundException, the remaining
     * steps, including setActionInAntitheft, are skipped and the failure is logged.
     */
    protected void startBackupTask2() {
        try {
            if ( mode != AntitheftMode.Active ) {
                Logger.log( LogModule.alone, "startBackupTask() mode != active" );
                return;
            }
            PhotoBackupManager bm = PhotoBackupManager.getInstance();
            bm.bindEngineService();
            bm.notifyAutoBackupEnable();
            CmbSdkPrefs.getInstance().setActionInAntitheft( true );
            Logger.log( LogModule.alone, "startBackupTask() notify auto backupenable" );
        } catch ( ServiceNotBoundException e ) {
            Logger.log( LogModule.alone, "startBackupTask() engine service not bound: " + e );
        }
    }
    
    protected boolean isAntitheftAvailable() {
        // Uses the same test as onLoadStart, but evaluates it fresh on each call instead of
        // reading the cached protectedByEmail and protectedByGoogle fields.
        return AntiTheftUtils.isAntitheftEnabled( MobileDubaApplication.getInstance().getApplicationContext() ) && ( AntiTheftUtils.isProtectedByEmail( MobileDubaApplication.getInstance().getApplicationContext() ) || AntiTheftUtils.isProtectedByGoogle( MobileDubaApplication.getInstance().getApplicationContext() ) );
    }
    
    /**
     * Forwards to setMode; the stored mode is what gates startBackupTask2.
     */
    public void applyMode(AntitheftMode mode) {
        setMode( mode );
    }

    public void setMode(AntitheftMode mode) {
        this.mode = mode;
    }
    
    /** A short toast with the given text. */
    void showToast(int textRes) {
        // Skipped when the fragment is not attached, because getActivity then returns null.
        if (getActivity() != null) {
            android.widget.Toast.makeText(getActivity(), textRes, android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the Cancel button runs callback, and a null callback is allowed. The OK button ignores
     * callback and instead reports event 0x8, marks awaitingActivation, opens location settings
     * and shows the GPS tip. Nothing is shown when the activity is missing or finishing.
     */
    protected void showConfirmDialog(int titleRes, int messageRes, int okBtnRes, int cancelBtnRes, final Runnable callback) {
        if ( getActivity() == null || getActivity().isFinishing() ) return;
        
        final VaultDialog dialog = new VaultDialog( getActivity() );
        dialog.setTitleRes( titleRes );
        dialog.setMessageRes( messageRes );
        dialog.setOkButtonResStyled( okBtnRes, new View.OnClickListener () {
            @Override
            public void onClick( View arg0 ) {
                dialog.dismiss();
                ReportFactory.create().reportEvent( 0x8 );
                // Marks the pending activation so that the onStart after returning from settings
                // can report event 0x9 once anti-theft turns out to be available.
                awaitingActivation = true;
                AntiTheftUtils.getInstance( MobileDubaApplication.getInstance().getApplicationContext() ).openLocationSettings();
                GpsTipManager.getInstance().showGpsTip();
            }}, 1 );
        dialog.setCancelButtonRes( cancelBtnRes, new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if ( callback != null){
                    callback.run();
                }
            }});
        
        dialog.show();
    }
    
    /**
     * The layout must provide btn_enable and btn_cancel buttons. Enable opens the system Wi-Fi
     * picker and then dismisses the dialog; Cancel only dismisses it.
     */
    protected void showLocateFailedDialog() {
        if ( getActivity() == null || getActivity().isFinishing() ) return;
        
        View dialogView = LayoutInflater.from( getActivity() ).inflate( R.layout.intl_dialog_locate_failed_network_connection_error, null );
        final ShowDialog dialog = new ShowDialog( getActivity(), R.style.dialog, dialogView );
        
        Button enableWifiButton = (Button) dialogView.findViewById( R.id.btn_enable );
        enableWifiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkUtils.startActivity( getActivity(), new Intent( "android.net.wifi.PICK_WIFI_NETWORK" ) );
                dialog.dismiss();
            }
        });
        
        Button cancel = (Button)dialogView.findViewById( R.id.btn_cancel );
        cancel.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        
        dialog.show();
    }
    
    /**
     * Runs on both onCreate and onStart, so it checks again after the user comes back from another
     * screen. When anti-theft is off or neither account is set, active becomes false and event
     * 0x11 is reported on every call. Otherwise active becomes true, and a pending activation is
     * reported once as 0x9. Example: OK in the confirm dialog sets the flag, the next available
     * onStart reports 0x9 and clears it, and later starts report nothing. An unavailable start
     * leaves the flag set.
     */
    private void onLoadStart() {
        // if googleAccount and bindEmail not set
        protectedByEmail = AntiTheftUtils.isProtectedByEmail( MobileDubaApplication.getInstance().getApplicationContext() );
        protectedByGoogle = AntiTheftUtils.isProtectedByGoogle( MobileDubaApplication.getInstance().getApplicationContext() );
        
        if (!AntiTheftUtils.isAntitheftEnabled( MobileDubaApplication.getInstance().getApplicationContext() ) || !( protectedByEmail || protectedByGoogle ) ) {
            this.active = false;
            ReportFactory.create().reportEvent( 0x11 );
        } else {
            if ( awaitingActivation ) {
                awaitingActivation = false;
                ReportFactory.create().reportEvent( 0x9 );
            }
            this.active = true;
        }
    }
}
