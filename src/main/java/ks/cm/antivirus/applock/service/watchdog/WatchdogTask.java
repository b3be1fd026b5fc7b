package ks.cm.antivirus.applock.service.watchdog;

import com.cleanmaster.util.WatchdogUtil;

import ks.cm.antivirus.common.CmsAsyncTask;

/**
 * Runs the WatchdogUtil check on a background thread. owner holds the scheduler that created the
 * task.
 */
class WatchdogTask extends CmsAsyncTask<Void, Void, Void> {
    private final String logTag = WatchdogTask.class.getSimpleName();
    final WatchdogScheduler owner;

    WatchdogTask(WatchdogScheduler owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void... params) {
        if(!WatchdogUtil.check(WatchdogUtil.TARGET, -1)){
        }
        
        return null;
    }

    @Override
    protected void onPostExecute(final Void param) {
    }

}
