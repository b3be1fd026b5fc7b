package ks.cm.antivirus.antitheft;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.concurrent.Callable;

import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;
import stubserver.AntiTheftServerStub;
import stubserver.StubServer;

/** A bound device and the anti-theft server stand-in it talks to. */
public final class AntiTheftTestSupport {
    public static final String EMAIL = "owner@mail.example";
    public static final String REG_ID = "reg-id-1";

    public final Context app = MobileDubaApplication.getInstance();
    public final AntiTheftServerStub server;

    public AntiTheftTestSupport() throws Exception {
        // The controller is a process singleton bound to the application; each test has its own.
        java.lang.reflect.Field controller = Class.forName("ks.cm.antivirus.antitheft.ui.AntitheftController")
                .getDeclaredField("instance");
        controller.setAccessible(true);
        controller.set(null, null);
        StubServer stub = StubServer.get();
        server = AntiTheftServerStub.install(stub);
        stub.useFor(app);
        app.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).edit()
                .putString("regId", REG_ID).commit();
        GlobalPref.getInstance().setAntiThiefGcmEmail(EMAIL);
        server.bind(EMAIL, REG_ID);
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    public static <T> T await(Callable<T> value) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            T v = value.call();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not reached");
    }
}
