package ks.cm.antivirus.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives ACTION_CLOSE_SYSTEM_DIALOGS, which the system sends when Home or Recent apps is
 * pressed, and hands the reason (for example "homekey", "recentapps") to the listener that the
 * base activity registered it for.
 */
public class BlockEventReceiver extends BroadcastReceiver {

    private static final String EXTRA_REASON = "reason";

    public interface BlockEventReceiverListner {
        void onBlockEvent(String reason);
    }

    private BlockEventReceiverListner mListner;

    public void setBlockEventReceiverListner(BlockEventReceiverListner listner) {
        mListner = listner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BlockEventReceiverListner listner = mListner;
        if (listner != null && Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            listner.onBlockEvent(intent.getStringExtra(EXTRA_REASON));
        }
    }
}
