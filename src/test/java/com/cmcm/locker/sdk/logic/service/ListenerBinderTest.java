package com.cmcm.locker.sdk.logic.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.service.notification.StatusBarNotification;
import android.view.accessibility.AccessibilityEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The lock screen's notification listener handed across a binder: the service proxy sends the
 * listener, the service side gets a listener proxy, and its calls reach the listener's stub.
 */
@RunWith(RobolectricTestRunner.class)
public class ListenerBinderTest {

    /** A binder of another process: no local interface, every call goes through transact. */
    static final class Remote extends Binder {
        final Binder target;

        Remote(Binder target) {
            this.target = target;
        }

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return null;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return target.transact(code, data, reply, flags);
        }
    }

    @Test
    public void listenerSetAcrossTheBinderReceivesEvents() throws Exception {
        final List<Object> received = new ArrayList<Object>();
        ILockerNotificationListener$Stub listener = new ILockerNotificationListener$Stub() {
            @Override
            public void onNotificationPosted(StatusBarNotification n) {
                received.add("posted:" + n);
            }

            @Override
            public void onNotificationRemoved(StatusBarNotification n) {
                received.add("removed:" + n);
            }

            @Override
            public void onNotificationPostedByAccessibilityService(AccessibilityEvent e) {
                received.add(e);
            }
        };
        final ILockerNotificationListener[] set = new ILockerNotificationListener[1];
        ILockerNotificationListenerService$Stub service = new ILockerNotificationListenerService$Stub() {
            @Override
            public void setListener(ILockerNotificationListener l) {
                set[0] = l;
            }
        };

        ILockerNotificationListenerService client =
                ILockerNotificationListenerService$Stub.asInterface(new Remote(service));
        assertTrue(client instanceof ListenerServiceProxy);
        client.setListener(ILockerNotificationListener$Stub.asInterface(new Remote(listener)));
        assertTrue(set[0] instanceof NotificationListenerProxy);

        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setPackageName("com.example.chat");
        set[0].onNotificationPostedByAccessibilityService(event);
        set[0].onNotificationRemoved(null);

        assertEquals(2, received.size());
        AccessibilityEvent got = (AccessibilityEvent) received.get(0);
        assertEquals(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED, got.getEventType());
        assertEquals("com.example.chat", got.getPackageName().toString());
        assertEquals("removed:null", received.get(1));
        // A listener in this process is used as it is.
        assertTrue(ILockerNotificationListener$Stub.asInterface(listener) == listener);
        assertNull(ILockerNotificationListener$Stub.asInterface(null));
    }
}
