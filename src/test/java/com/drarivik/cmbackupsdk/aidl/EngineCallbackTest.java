package com.drarivik.cmbackupsdk.aidl;

import static org.junit.Assert.assertEquals;

import com.drarivik.cmbackupsdk.engineevent.EngineBackupCategoryEndEvent;
import com.drarivik.cmbackupsdk.engineevent.EngineBackupCategoryItemDetailEvent;
import com.drarivik.cmbackupsdk.engineevent.EngineCloudDeleteCategoryBeginEvent;
import com.drarivik.cmbackupsdk.engineevent.EngineEventBase;
import com.drarivik.cmbackupsdk.engineevent.EngineRestoreEndEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 4 (the event channel): engine events written into a parcel by the engine's side of the
 * callback arrive at the client's stub rebuilt by EngineEventFactory, on the method of their
 * kind, with their fields.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineCallbackTest {

    static class Client extends EngineCallbackStub {
        final List<String> calls = new ArrayList<String>();
        final List<EngineEventBase> events = new ArrayList<EngineEventBase>();

        private void record(String method, EngineEventBase event) {
            calls.add(method + ":" + event.getEventType() + ":" + event.getCategory());
            events.add(event);
        }

        @Override public void onEvent(EngineEventBase e) { record("backup", e); }
        @Override public void onEventStarted(EngineEventBase e) { record("restore", e); }
        @Override public void onEventUpdated(EngineEventBase e) { record("delete", e); }
        @Override public void onEventFinished(EngineEventBase e) { record("task", e); }
        @Override public void onProgress(int progress) { calls.add("progress:" + progress); }
        @Override public void onUpdate(int status, int manual, int taskType) { calls.add("update:" + status + manual + taskType); }
        @Override public void onStateChanged(boolean available, int type) { calls.add("net:" + available + type); }
        @Override public void onError(int category) { calls.add("error:" + category); }
        @Override public void onComplete() { calls.add("complete"); }
    }

    @Test
    public void eventsCrossTheBinderWithTheirFields() throws Exception {
        Client client = new Client();
        IEngineCallback engineSide = new EngineCallbackProxy(client);

        engineSide.onEvent(new EngineBackupCategoryEndEvent(12, 2, 40, 300L, 9000L));
        engineSide.onEvent(new EngineBackupCategoryItemDetailEvent(12, "/sdcard/a.jpg", 50L, 200L, 10L));
        engineSide.onEventStarted(new EngineRestoreEndEvent(512));
        engineSide.onEventUpdated(new EngineCloudDeleteCategoryBeginEvent(3, 7));
        engineSide.onProgress(35);
        engineSide.onUpdate(6, 1, 0);
        engineSide.onStateChanged(true, 1);

        assertEquals("[backup:4:12, backup:6:12, restore:1002:0, delete:2003:3, progress:35, update:610,"
                + " net:true1]", client.calls.toString());
        EngineBackupCategoryEndEvent end = (EngineBackupCategoryEndEvent) client.events.get(0);
        assertEquals(2, end.getFailCount());
        assertEquals(40, end.getSuccessCount());
        assertEquals(300L, end.getFailSize());
        assertEquals(9000L, end.getSuccessSize());
        EngineBackupCategoryItemDetailEvent detail = (EngineBackupCategoryItemDetailEvent) client.events.get(1);
        assertEquals("/sdcard/a.jpg", detail.getItemName());
        assertEquals(50L, detail.getCurrentSize());
        assertEquals(200L, detail.getTotalSize());
        assertEquals(10L, detail.getIncrementSize());
        assertEquals(512, ((EngineRestoreEndEvent) client.events.get(2)).getResult());
        assertEquals(7, ((EngineCloudDeleteCategoryBeginEvent) client.events.get(3)).getTotalCount());
    }
}
