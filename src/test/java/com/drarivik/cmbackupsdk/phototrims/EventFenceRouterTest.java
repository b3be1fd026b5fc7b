package com.drarivik.cmbackupsdk.phototrims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The cross-process event fence: lock files on mounted storage, else the event provider. */
@RunWith(RobolectricTestRunner.class)
public class EventFenceRouterTest {
    private static final String EVENT = "backupdoing_test";

    @Test
    public void withoutStorageTheProviderHoldsTheEventUntilReleased() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        Robolectric.setupContentProvider(EventProvider.class, "com.drarivik.cyrero.eventprovider");
        Context context = RuntimeEnvironment.getApplication();

        assertEquals(240, EventFenceRouter.acquireEventLock(context, EVENT));
        assertTrue(EventFenceRouter.isEventHeld(context, EVENT));
        // A second record while this live process holds it is refused.
        assertEquals(241, EventFenceRouter.acquireEventLock(context, EVENT));
        assertEquals(240, EventFenceRouter.releaseEventLock(context, EVENT));
        assertFalse(EventFenceRouter.isEventHeld(context, EVENT));
        assertEquals(242, EventFenceRouter.acquireEventLock(context, ""));
    }

    @Test
    public void withStorageOnlyTheHolderReleasesTheLockFile() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context context = RuntimeEnvironment.getApplication();

        assertEquals(240, EventFenceRouter.acquireEventLock(context, EVENT));
        // The holder's own process does not count as another holder.
        assertFalse(EventFenceRouter.isEventHeld(context, EVENT));
        assertEquals(240, EventFenceRouter.releaseEventLock(context, EVENT));
        assertEquals(243, EventFenceRouter.releaseEventLock(context, EVENT));
    }
}
