/*
 * Holds one lazily created shared instance; getInstance is synchronized, so threads racing on the
 * first call all get the same object.
 */
package ks.cm.antivirus.defend;

import ks.cm.antivirus.adrule.model.RuleRecord;

public class DefendProvider {

    private static DefendProvider instance = null;

    public synchronized static DefendProvider getInstance() {
        if (null == instance) {
            instance = new DefendProvider();
        }

        return instance;
    }

    public RuleRecord findClient(String packageName, int clientCode) {
        RuleRecord client = null;

        return client;
    }
}
