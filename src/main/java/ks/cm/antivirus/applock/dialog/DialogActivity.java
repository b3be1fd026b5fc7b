/*
 * Title-less host Activity that creates a DialogBuilder from the class named in its launch intent
 * and lets that builder draw the dialog. createDialog starts it from the application context in a
 * new task. A later intent to the running instance hides the current builder and shows the new
 * one. The builder is hidden on finish, on destroy, or when the Activity stays paused for 300 ms.
 */
package ks.cm.antivirus.applock.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Window;

import ks.cm.antivirus.common.utils.NetworkUtils;
import ks.cm.antivirus.main.MobileDubaApplication;

public class DialogActivity extends Activity {
	private static final int MSG_QUIT = 0x01;
	private static final String EXTRA_DIALOG_BUILDER_CLASS = "builder_class";

	private DialogHandler mHandler = new DialogHandler(this);
	private DialogBuilder mBuilder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		showDialog(getIntent());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideDialog();
	}

	@Override
	public void finish() {
		super.finish();
		hideDialog();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		showDialog(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Quits only if the pause lasts beyond 300 ms; a resume before then cancels the message in
		// onResume.
		mHandler.sendEmptyMessageDelayed(MSG_QUIT, 300);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mHandler.removeMessages(MSG_QUIT);
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_QUIT:
			hideDialog();
			finish();
			break;
		}
	}

	private void showDialog(Intent intent) {
		if (null == intent) {
			finish();
			return;
		}

		if (!intent.hasExtra(EXTRA_DIALOG_BUILDER_CLASS)) {
			finish();
			return;
		}
		hideDialog();
		try {
			// The class needs a public no-argument constructor; any failure to create it closes
			// the Activity.
			mBuilder = ((Class<DialogBuilder>) intent
					.getSerializableExtra(EXTRA_DIALOG_BUILDER_CLASS))
					.newInstance();
		} catch (Exception e) {
			finish();
			return;
		}

		if (mBuilder != null) {
			// The builder receives all extras, including the builder-class entry itself.
			mBuilder.show(this, intent.getExtras());
		}
	}

	private void hideDialog() {
		if (mBuilder != null) {
			mBuilder.hide();
			// Cleared so that the repeated calls from finish and onDestroy hide only once.
			mBuilder = null;
		}
	}

	public static void createDialog(
			Class<? extends DialogBuilder> builderClass) {
		createDialog(builderClass, null);
	}

	public static void createDialog(
			Class<? extends DialogBuilder> builderClass, Bundle extras) {
		Intent intent = new Intent(MobileDubaApplication.getInstance()
				.getApplicationContext(), DialogActivity.class);
		// Needed to start an Activity from a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_DIALOG_BUILDER_CLASS, builderClass);
		if (extras != null) {
			intent.putExtras(extras);
		}
		NetworkUtils.startActivity(MobileDubaApplication.getInstance(), intent);
	}
}
