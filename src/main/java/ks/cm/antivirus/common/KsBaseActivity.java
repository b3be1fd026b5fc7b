/*
 * Base Activity that applies a translucent status bar, runs the shared startup and init steps in
 * onCreate, and opens and closes an app session in onStart and onStop. Every setContentView and
 * addContentView override reapplies the system-window fitting after the view is set. A receiver
 * for the close-system-dialogs broadcast can be swapped in or removed through a listener.
 */
package ks.cm.antivirus.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.cleanmaster.security.TranslucentActivity;
import com.cleanmaster.security.util.TranslucentHelper;

import ks.cm.antivirus.common.utils.CommonInitializer;
import ks.cm.antivirus.main.AppSession;
import ks.cm.antivirus.main.BlockEventReceiver;
import ks.cm.antivirus.main.BlockEventReceiver.BlockEventReceiverListner;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.main.MyCrashHandler;

public class KsBaseActivity extends Activity implements TranslucentActivity {
	
	/**
	 * True until the first onResume, which then calls the empty onActivityCreated hook once.
	 */
	private boolean bFirst = true;
	private static final String BUNDLE_EXTRA = "BaseAct_argvs";
	private BlockEventReceiver   mBlockEventReceiver;

	public Context getContext() {
		return this;
	}

	private void onActivityCreated(Bundle savedInstanceState) {
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        /**
         *
         * onHandleTranslucent 必须在 setContentView 之前
         * or 沉浸没有效果
         */
        onHandleTranslucent();

		// Window features must be requested before any content view is set; doing it here comes
		// before subclasses set their layout after super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Only reports an event to the crash handler when the application has not finished its own
        // onCreate; the activity still continues.
        if (!MobileDubaApplication.getInstance().isOnCreateDone()) {
            MyCrashHandler.getInstance().report(new RuntimeException("Engine is not ready in Activity.onCreate"), "3024");
        }

        // Runs on every activity creation; whether data is actually sent is decided by the stored
        // report flags.
        StartupHelper.runStartupTasks();

		CommonInitializer.initialize();
	}


	@Override
	protected void onResume() {
		super.onResume();
		if (bFirst) {
			bFirst = false;
			onActivityCreated(null);
		}
	}

	@Override
	public void onBackPressed() {
		// Back finishes this activity directly.
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with endSession in onStop, so the session spans the time the activity is visible.
		AppSession.getInstance().beginSession();
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppSession.getInstance().endSession();
	}

	public Bundle getBundle() {
		// Returns null when the starting intent carries no bundle under this key.
		return getIntent().getBundleExtra(
				BUNDLE_EXTRA);
	}

	
	
	/**
	 * A null listener unregisters and clears the receiver. A non-null one registers a new receiver
	 * for ACTION_CLOSE_SYSTEM_DIALOGS in place of any earlier one; it stays registered until this is
	 * called again.
	 */
	public void setBlockEventReceiverListner(BlockEventReceiverListner listner) {		
		if (listner == null) {
			if (mBlockEventReceiver != null) {
				unregisterReceiver(mBlockEventReceiver);
				mBlockEventReceiver = null;
			}
		}
		else {
			if (mBlockEventReceiver != null) {
				unregisterReceiver(mBlockEventReceiver);
			}
			mBlockEventReceiver = new BlockEventReceiver();
			mBlockEventReceiver.setBlockEventReceiverListner(listner);		
			IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);  
			registerReceiver(mBlockEventReceiver, filter);  
		}
	}


    @Override
    public boolean isTranslucentStatusBar() {
        return true;
    }

    @Override
    public boolean isTranslucentNaviBar() {
        return false;
    }

    @Override
    public int[] getBackgroundViewId() {
        return null;
    }

    public final void onHandleTranslucent() {
        TranslucentHelper.handleTranslucent(this);
    }

    /**
     * setContentView 都需要调用改方法
     */
    public void applyFitSystemWindow() {
        TranslucentHelper.applyFitSystemWindow(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after the view is attached, so the fitting applies to the content just set.
        applyFitSystemWindow();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        applyFitSystemWindow();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        applyFitSystemWindow();
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        super.addContentView(view, params);
        applyFitSystemWindow();
    }
}
