package com.drarivik.cleanmaster.core.system.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drarivik.cleanmaster.core.system.device.DeviceFlags;
import com.drarivik.cleanmaster.ui.memory.MemoryClassifier;
import com.drarivik.cleanmaster.ui.memory.MemoryUsage;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedHashMap;

/** The memory classifier over the kernel's memory figures (files written by the test). */
@RunWith(RobolectricTestRunner.class)
public class MemoryClassifierTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private void kernel(String meminfo, String swaps) throws IOException {
        MemoryInfoProvider.sMeminfoPath = write("meminfo", meminfo);
        MemoryInfoProvider.sSwapsPath = write("swaps", swaps);
    }

    private String write(String name, String text) throws IOException {
        File f = tmp.newFile(name);
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f.getPath();
    }

    @After
    public void tearDown() {
        MemoryInfoProvider.sMeminfoPath = "/proc/meminfo";
        MemoryInfoProvider.sSwapsPath = "/proc/swaps";
    }

    @Test
    public void nearlyFullRamIsTheUserCategory() throws IOException {
        kernel("MemTotal:  4000000 kB\nMemFree:  200000 kB\nBuffers:  50000 kB\nCached:  150000 kB\n"
                + "SwapCached:  9 kB\nSwapTotal:  0 kB\nSwapFree:  0 kB\n",
                "Filename Type Size Used Priority\n");
        LinkedHashMap<Integer, MemoryUsage> result = new LinkedHashMap<Integer, MemoryUsage>();
        int kind = MemoryClassifier.collectCategories(result, true);

        // 90 % used and 400 MB free: the RAM category is above its threshold.
        assertEquals(DeviceFlags.skipZram ? 5 : 2, kind);
        MemoryUsage all = result.get(1);
        assertEquals(4000000L * 1024, all.total);
        assertEquals(400000L * 1024, all.used); // the free amount, as the classifier stores it

        // Without refresh the cached figures come back.
        LinkedHashMap<Integer, MemoryUsage> again = new LinkedHashMap<Integer, MemoryUsage>();
        assertEquals(kind, MemoryClassifier.collectCategories(again, false));
        assertEquals(result.keySet(), again.keySet());
    }

    @Test
    public void plentyFreeAndDiskSwapCountedApart() throws IOException {
        kernel("MemTotal:  4000000 kB\nMemFree:  3000000 kB\nBuffers:  0 kB\nCached:  0 kB\n"
                + "SwapTotal:  1000000 kB\nSwapFree:  400000 kB\n",
                "Filename Type Size Used Priority\n/data/swapfile file 300000 200000 -2\n");
        LinkedHashMap<Integer, MemoryUsage> result = new LinkedHashMap<Integer, MemoryUsage>();
        assertEquals(1, MemoryClassifier.collectCategories(result, true));
        // The disk swap file is the "sys" part: 300 MB with 100 MB free.
        assertEquals(300000L * 1024, result.get(4).total);
        assertEquals(100000L * 1024, result.get(4).used);
        assertFalse(MemoryClassifier.isAboveThreshold(0, 0, 1, -1));
        assertTrue(MemoryClassifier.isAboveThreshold(100, 5, 2, 2));
    }
}
