package com.drarivik.cmbackupsdk.phototrims;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.drarivik.cmbackupsdk.phototrims.ui.PhotoTrimsController;
import com.drarivik.cmbackupsdk.phototrims.ui.widget.UiMessageHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The photo trim pages get the backup client's messages through UiMessageHandler. */
@RunWith(RobolectricTestRunner.class)
public class UiMessageHandlerTest {

    private static PhotoTrimsController page(final List<String> calls, final boolean[] ready) {
        return (PhotoTrimsController) Proxy.newProxyInstance(PhotoTrimsController.class.getClassLoader(),
                new Class<?>[]{PhotoTrimsController.class}, (proxy, method, args) -> {
                    if (method.getName().equals("isResultReady")) {
                        return ready[0];
                    }
                    calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return null;
                });
    }

    private static void send(UiMessageHandler handler, int what, int arg1, Bundle data) {
        Message msg = handler.obtainMessage(what, arg1, 0);
        msg.setData(data);
        msg.sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backupProgressNetworkAndEndReachTheShownPage() {
        List<String> calls = new ArrayList<String>();
        UiMessageHandler handler = new UiMessageHandler();
        handler.setController(page(calls, new boolean[]{true}));

        send(handler, -218103800, 40, null);
        Bundle net = new Bundle();
        net.putBoolean("isAuto", true);
        send(handler, 50004, 0, net);
        send(handler, -218103802, 1, null);

        assertEquals(Arrays.asList("onTrimPrepared", "onProgress[40, 0]",
                "onNetworkChange[50004, true, false]", "onTrimComplete[1]"), calls);
    }

    @Test
    public void onlyTheCurrentResumedPageIsCalled() {
        List<String> first = new ArrayList<String>();
        List<String> second = new ArrayList<String>();
        boolean[] secondReady = {false};
        UiMessageHandler handler = new UiMessageHandler();
        PhotoTrimsController old = page(first, new boolean[]{true});
        handler.setController(old);
        handler.setController(page(second, secondReady));
        // A page that leaves late must not drop the page that replaced it.
        handler.releaseControllerIfSame(old);

        send(handler, -218103800, 10, null);
        secondReady[0] = true;
        send(handler, -218103800, 20, null);

        assertEquals(Arrays.asList("onTrimPrepared", "onTrimCanceled"), first);
        assertEquals(Arrays.asList("onTrimPrepared", "onProgress[20, 0]"), second);
    }
}
