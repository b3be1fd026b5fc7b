package ks.cm.antivirus.defend.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import ks.cm.antivirus.defend.DefendManager;

/**
 * The system broadcasts the defend service listens to while it runs (screen on and off, network
 * changes); each one is reported to DefendManager, as the manifest receivers do.
 */
public class SysReceiverRegistry {
    private final Context mContext;
    private boolean mRegistered;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DefendManager.getInstance().onBroadcastReceived();
        }
    };

    public SysReceiverRegistry(Context context) {
        mContext = context;
    }

    public synchronized void register() {
        if (mRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        mContext.registerReceiver(mReceiver, filter);
        mRegistered = true;
    }

    public synchronized void unregister() {
        if (!mRegistered) {
            return;
        }
        mContext.unregisterReceiver(mReceiver);
        mRegistered = false;
    }
}
