package com.drarivik.cyrero.sdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.drarivik.cyrero.sdk.SdkTestHost;
import com.drarivik.cyrero.sdk.file.FileUtils;
import com.drarivik.cyrero.sdk.platform.EventReporter;
import com.drarivik.cyrero.sdk.platform.SdkRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    /** A failed write is reported to the host's reporter: the event, its values, then a flush. */
    @Test
    public void failedWriteReachesTheHostReporter() throws Exception {
        SdkTestHost.start();
        final List<String> events = new ArrayList<String>();
        SdkRegistry.setReporterProvider(() -> new EventReporter() {
            @Override
            public void logEvent(String eventID) {
                events.add(eventID);
            }

            @Override
            public void logIntEvent(String eventID, int value) {
                events.add(eventID + "=" + value);
            }

            @Override
            public void logStringEvent(String eventID, String value) {
                events.add(eventID + ":" + value);
            }

            @Override
            public void flush() {
                events.add("flush");
            }
        });
        File notADirectory = new File(RuntimeEnvironment.getApplication().getFilesDir(), "plain");
        notADirectory.createNewFile();

        assertFalse(FileUtils.writeStreamToFile(new ByteArrayInputStream(new byte[] {1}),
                new File(notADirectory, "out.jpg")));

        assertEquals("cmsecurity_trim_fail", events.get(0));
        assertEquals("retcode=-12", events.get(1));
        assertEquals("failsource=3", events.get(3));
        assertEquals("flush", events.get(events.size() - 1));
    }
}
