package ks.cm.antivirus.applock.password;

class AppLockCheckPasswordHostActivity$10 implements Runnable {
	final AppLockCheckPasswordHostActivity activity;
	
	AppLockCheckPasswordHostActivity$10(AppLockCheckPasswordHostActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
    public void run() {
        activity.finish();
    }
}
