/*
 * Singleton subclass whose create hook returns a new AntitheftFeature as the HostActions object;
 * createHost is the overridable point where that object is built.
 */
package ks.cm.antivirus.antitheft;

import com.cleanmaster.security.util.Singleton;

import ks.cm.antivirus.support.HostActions;

final class AntiTheftHostFactory extends Singleton {
    protected HostActions createHost() {
        return new AntitheftFeature();
    }

    @Override
    protected Object create() {
        return createHost();
    }
}
