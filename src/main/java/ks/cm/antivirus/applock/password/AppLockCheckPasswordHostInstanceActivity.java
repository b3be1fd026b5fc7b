/*
 * Changes only the window transitions: finish and startActivityForResult use the close-exit
 * animation with no enter animation, while startActivity uses the no-move and bookmarks close-exit
 * pair.
 */
package ks.cm.antivirus.applock.password;

import android.content.Intent;

import com.cmsecurity.cloudspace.R;

public class AppLockCheckPasswordHostInstanceActivity extends
		AppLockCheckPasswordHostActivity {

	@Override
	public void finish() {
		super.finish();
			// Called right after super.finish() so that this transition replaces the default one.
			overridePendingTransition(0, R.anim.activity_close_exit);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(0, R.anim.activity_close_exit);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.activity_no_move, R.anim.bookmarks_activity_close_exit);
	}

}
