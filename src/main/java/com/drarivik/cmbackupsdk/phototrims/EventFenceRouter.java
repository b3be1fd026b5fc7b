/*
 * Routes event lock calls to one of two mechanisms, depending on the external storage state. When
 * storage is mounted, lock files under the fence directory decide ownership. Otherwise the content
 * provider records the event. Each call checks the storage state again, so an acquire and its
 * release can take different paths if the storage state changes between them.
 */
package com.drarivik.cmbackupsdk.phototrims;

import android.content.Context;
import android.os.Environment;

public class EventFenceRouter {

    public static int acquireEventLock(Context context, String eventName) {
        // Both branches below overwrite this initial value.
        int result = 240;
        boolean storageMounted =
                Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (storageMounted) {
            result = ProcessFence.acquireFence(context, eventName);
        } else {
            result = EventProviderClient.recordEvent(context, eventName);
        }
        return result;
    }

    public static int releaseEventLock(Context context, String eventName) {
        int result = 240;
        boolean storageMounted =
                Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (storageMounted) {
            result = ProcessFence.releaseFence(context, eventName);
        } else {
            result = EventProviderClient.completeEvent(context, eventName);
        }
        return result;
    }

    public static boolean isEventHeld(Context context, String eventName) {
        boolean result = true;
        boolean storageMounted =
                Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (storageMounted) {
            result = ProcessFence.isHeldByOtherProcess(context, eventName);
        } else {
            // Without storage, the held check sends a cancel (type 3) update and counts a provider
            // result of 241 as held.
            result =
                    EventProviderClient.cancelEvent(context, eventName) == 241;
        }
        return result;
    }

}
