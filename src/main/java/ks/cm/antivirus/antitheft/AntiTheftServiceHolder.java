/*
 * Static access point returning the HostActions object that Singleton.get yields from
 * AntiTheftHostFactory.
 */
package ks.cm.antivirus.antitheft;

import com.cleanmaster.security.util.Singleton;

import ks.cm.antivirus.support.HostActions;

public class AntiTheftServiceHolder {
    private static Singleton<HostActions> instance = new AntiTheftHostFactory();
    public static HostActions getInstance() {
        return instance.get();
    }
}
