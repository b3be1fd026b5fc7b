/*
 * One background watchdog pass: when WatchdogUtil.check on TARGET returns false, DefendService is
 * started. The task keeps the scheduler that created it.
 */
package ks.cm.antivirus.applock.service.watchdog;

import android.content.Context;
import android.content.Intent;

import com.cleanmaster.util.WatchdogUtil;

import ks.cm.antivirus.common.CmsAsyncTask;
import ks.cm.antivirus.defend.DefendService;
import ks.cm.antivirus.main.MobileDubaApplication;

class WatchdogTask extends CmsAsyncTask<Void, Void, Void> {
    private final String logTag = WatchdogTask.class.getSimpleName();
    final WatchdogScheduler owner;

    WatchdogTask(WatchdogScheduler owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Runs off the main thread, so the check and the service start do not block the UI.
        if(!WatchdogUtil.check(WatchdogUtil.TARGET, -1)){
            // The watched process is gone: start DefendService again, as the watchdog alarm does.
            Context app = MobileDubaApplication.getInstance();
            Intent intent = new Intent(app, DefendService.class);
            // Same caller extra and value that AlarmWatchdogScheduler puts on its alarm intent.
            intent.putExtra("extra_srv_caller", 7);
            app.startService(intent);
        }
        
        return null;
    }

    @Override
    protected void onPostExecute(final Void param) {
    }

}
