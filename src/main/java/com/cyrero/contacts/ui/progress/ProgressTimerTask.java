/*
 * Timer tick that advances its controller, aiming at 100 in instant mode and otherwise at the
 * source's target.
 */
package com.cyrero.contacts.ui.progress;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
    ProgressController controller;

    @Override
    public void run() {

        int target = controller.instant ? 100 : controller.source.getTarget();

        controller.advance(target);
    }

}
