/*
 * Fragment-capable version of the base activity with the same translucent bar setup, startup
 * tasks, session tracking and close-system-dialogs receiver. It also delays finishing on the back
 * key. The first back release tells the safety-lock base activity to finish and schedules this
 * activity's finish 500 ms later through a main-thread handler; later releases before then are
 * only counted.
 */
package ks.cm.antivirus.common;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cleanmaster.security.TranslucentActivity;
import com.cleanmaster.security.util.TranslucentHelper;
import com.drarivik.cmbackupsdk.main.ui.BaseSafetyLockActivity;

import ks.cm.antivirus.common.utils.CommonInitializer;
import ks.cm.antivirus.main.AppSession;
import ks.cm.antivirus.main.BlockEventReceiver;
import ks.cm.antivirus.main.BlockEventReceiver.BlockEventReceiverListner;

public class KsBaseFragmentActivity extends FragmentActivity implements TranslucentActivity {
	
	private boolean bFirst = true;
	private static final String BUNDLE_EXTRA = "BaseAct_argvs";
	private static final int MSG_FINISH_ACTIVITY = 1;
	private BlockEventReceiver   mBlockEventReceiver;
	/**
	 * Back releases since the delayed finish was scheduled; reset to 0 when the finish message
	 * runs.
	 */
	int mFrequency = 0;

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

		// Unlike the plain base activity, no no-title window feature is requested and no check of
		// application startup is made here.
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
	public boolean onKeyUp(int keyCode, KeyEvent event) { 
		// Example: three back releases within 500 ms send one finish message, leave the count at
		// 3, and all three are consumed; the count returns to 0 when the activity finishes.
		boolean bConsumed = true;
		if(keyCode == KeyEvent.KEYCODE_BACK && mCanDelayFinish){
			if(mFrequency == 0){
				mDelayFinishHandler.sendEmptyMessageDelayed(MSG_FINISH_ACTIVITY, 500);
				//通知主界面FragmentActivity可以消失
				BaseSafetyLockActivity.finishBaseActivity();
			}				
			mFrequency++;
		}else{
			// Other keys, and back once delayed finish is disabled, get the default handling.
			bConsumed = super.onKeyUp(keyCode, event);
		}
		return bConsumed;
	}
	
	private boolean mCanDelayFinish = true;
	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread building
	 * the activity, the main thread.
	 */
	private Handler mDelayFinishHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_FINISH_ACTIVITY:
				mFrequency = 0;
				finish();
				break;
			}
			super.handleMessage(msg);
		}

	};
	
	/**
	 * 禁用延时finish
	 */
	protected void disableDelayFinished(){
		// Call before the back key is released; a finish already scheduled still runs.
		mCanDelayFinish = false;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		AppSession.getInstance().beginSession();
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppSession.getInstance().endSession();
	}

    public Bundle getBundle() {
		return getIntent().getBundleExtra(
				BUNDLE_EXTRA);
	}

	
    /**
     * Unregisters any current receiver first, so at most one is registered at a time; a null
     * listener leaves none registered.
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
        // Each content-setting override applies the system-window fitting after the view is in
        // place.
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
