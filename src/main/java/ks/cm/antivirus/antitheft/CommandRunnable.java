/*
 * Runnable that sends its command string to the AntitheftController singleton and then calls
 * applyConfig with null; the cast ties that null to the AntiTheftInfo parameter type.
 */
package ks.cm.antivirus.antitheft;

import ks.cm.antivirus.antitheft.bean.AntiTheftInfo;
import ks.cm.antivirus.antitheft.ui.AntitheftController;

   class CommandRunnable implements Runnable {
        final AntitheftFeature owner;
        final String command;

        CommandRunnable(final AntitheftFeature owner, final String command) {
            this.owner = owner;
            this.command = command;
        }

        @Override
        public void run() {
            AntitheftController.getInstance().sendCommand(command);
            AntitheftController.getInstance().applyConfig((AntiTheftInfo) null);
        }
    }
