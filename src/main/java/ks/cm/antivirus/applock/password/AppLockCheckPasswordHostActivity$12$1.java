package ks.cm.antivirus.applock.password;

class AppLockCheckPasswordHostActivity$12$1 implements Runnable {
	final AppLockCheckPasswordHostActivity$12 callback;
	
	AppLockCheckPasswordHostActivity$12$1(AppLockCheckPasswordHostActivity$12 callback) {
		this.callback = callback;
	}

	@Override
    public void run() {
        callback.activity.showConfirmCredentialsFailedDialog();
    }
}
