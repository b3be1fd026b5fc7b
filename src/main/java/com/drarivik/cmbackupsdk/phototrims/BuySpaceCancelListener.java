/*
 * Cancelling the buy-space dialog that CloudSpaceCheckTask shows makes the activity's current
 * mBuySpace report an exit.
 */
package com.drarivik.cmbackupsdk.phototrims;

import android.content.DialogInterface;

class BuySpaceCancelListener implements DialogInterface.OnCancelListener {

    final CloudSpaceCheckTask owner;

    BuySpaceCancelListener(CloudSpaceCheckTask owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.activity.mBuySpace.reportExit();
    }

}
