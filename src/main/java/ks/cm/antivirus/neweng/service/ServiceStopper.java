/*
 * ExitCallback that removes ScanCallbackHub's listener and then stops ScanService, using the last
 * start id when onStart has recorded one.
 */
package ks.cm.antivirus.neweng.service;

class ServiceStopper implements ExitCallback {
	final ScanService service;

    ServiceStopper(ScanService s) {
        service = s;
    }

	@Override
	public void onExit() {
		ScanCallbackHub.getInstance(service).stop();
		if (service.mStartId != -1) {
			service.stopSelf(service.mStartId);
		} else {
			service.stopSelf();
		}

	}
}
