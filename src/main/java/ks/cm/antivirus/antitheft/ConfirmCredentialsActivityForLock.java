/*
 * Activity that starts a ConfirmCredentialsTask on its first resume. It broadcasts the task's
 * result code under ACTION_CONFIRM_CREDENTIALS_RESULT with the extra resCode. Any later resume
 * while the task field is set cancels the task and finishes the activity, so coming back to this
 * screen ends it.
 */
package ks.cm.antivirus.antitheft;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.applock.ConfirmCredentialsCallback;
import ks.cm.antivirus.applock.ConfirmCredentialsTask;

public class ConfirmCredentialsActivityForLock extends Activity {
	public final static String ACTION_CONFIRM_CREDENTIALS_RESULT = "ks.cm.antivirus.antitheft.ConfirmCredentialsActivityForLock";
	public final static String EXTRA_RESULT_CODE = "resCode";	
	
	private final static String LOG_TAG = "ConfirmCredentialsActivityForLock";
	private ConfirmCredentialsTask mConfirmCredentialsTask;
	private ConfirmCredentialsCallback mConfirmCredentialsTaskCallback = new ConfirmCredentialsCallback() {
		
		@Override
		public void onResult(int resultCode) {
			sendBroadcast(resultCode);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intl_activity_antitheft_confirm_credentials_activity_for_lock_layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// A null field means this is the first resume; after leaving and returning, the field is
		// set, so the task is cancelled and the activity closes.
		if (mConfirmCredentialsTask == null) {
			mConfirmCredentialsTask = new ConfirmCredentialsTask(this, mConfirmCredentialsTaskCallback);
			mConfirmCredentialsTask.execute();
		}
		else {
			mConfirmCredentialsTask.cancel(true);
			mConfirmCredentialsTask = null;
			finish();
		}		
	};
	
	/**
	 * Overload taking an int: builds the intent that receivers match by the action constant and
	 * passes it to Activity.sendBroadcast.
	 */
	private void sendBroadcast(int resultCode) {		
		Intent i = new Intent(ACTION_CONFIRM_CREDENTIALS_RESULT);
		i.putExtra(EXTRA_RESULT_CODE, resultCode);
		sendBroadcast(i);
	}
}
