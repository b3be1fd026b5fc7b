package ks.cm.antivirus.main;

import java.io.IOException;

import stubserver.StubServer;

/**
 * The Application of the tests and the start command (robolectric.properties): the app's own,
 * with the server setting written into its init.xml before its start, whose first requests (the
 * forced quick-config fetch) would otherwise go out before a test could write it.
 */
public class ServedApplication extends MobileDubaApplication {
    @Override
    public void onCreate() {
        try {
            StubServer.get().useFor(this);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
