package ks.cm.antivirus.applock.password;

import android.os.Handler;

class AppLockCheckPasswordHostActivity$1 extends Handler {
	final AppLockCheckPasswordHostActivity activity;
	
	AppLockCheckPasswordHostActivity$1(AppLockCheckPasswordHostActivity activity) {
		super();
		this.activity = activity;
	}



}
