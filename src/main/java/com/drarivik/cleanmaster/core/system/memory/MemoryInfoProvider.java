package com.drarivik.cleanmaster.core.system.memory;

import com.drarivik.cmbackupsdk.stats.MemoryInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads the kernel's memory figures, in bytes:
 * getTotalInfo is the RAM (MemTotal, with MemFree plus Buffers and Cached free),
 * getZramInfo is all swap (SwapTotal / SwapFree),
 * getActInfo is the swap that is not on a zram device (from /proc/swaps), which getZramInfo
 * includes. Each returns null when the file cannot be read.
 */
public class MemoryInfoProvider {
    static String sMeminfoPath = "/proc/meminfo";
    static String sSwapsPath = "/proc/swaps";

    public static MemoryInfo getTotalInfo() {
        long[] v = readMeminfo("MemTotal:", "MemFree:", "Buffers:", "Cached:");
        if (v == null) {
            return null;
        }
        MemoryInfo info = new MemoryInfo();
        info.total = v[0] * 1024;
        info.free = (v[1] + v[2] + v[3]) * 1024;
        return info;
    }

    public static MemoryInfo getZramInfo() {
        long[] v = readMeminfo("SwapTotal:", "SwapFree:");
        if (v == null) {
            return null;
        }
        MemoryInfo info = new MemoryInfo();
        info.total = v[0] * 1024;
        info.free = v[1] * 1024;
        return info;
    }

    public static MemoryInfo getActInfo() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(sSwapsPath));
            MemoryInfo info = new MemoryInfo();
            String line = reader.readLine(); // header: Filename Type Size Used Priority
            while ((line = reader.readLine()) != null) {
                String[] cols = line.trim().split("\\s+");
                if (cols.length < 4 || cols[0].contains("zram")) {
                    continue;
                }
                long size = Long.parseLong(cols[2]) * 1024;
                long used = Long.parseLong(cols[3]) * 1024;
                info.total += size;
                info.free += size - used;
            }
            return info;
        } catch (IOException e) {
            return null;
        } catch (NumberFormatException e) {
            return null;
        } finally {
            close(reader);
        }
    }

    /** Values in kB of the given /proc/meminfo keys, in order; a missing key reads 0. */
    private static long[] readMeminfo(String... keys) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(sMeminfoPath));
            long[] values = new long[keys.length];
            String line;
            while ((line = reader.readLine()) != null) {
                for (int i = 0; i < keys.length; i++) {
                    if (line.startsWith(keys[i])) {
                        String[] cols = line.substring(keys[i].length()).trim().split("\\s+");
                        values[i] = Long.parseLong(cols[0]);
                    }
                }
            }
            return values;
        } catch (IOException e) {
            return null;
        } catch (NumberFormatException e) {
            return null;
        } finally {
            close(reader);
        }
    }

    private static void close(BufferedReader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
            }
        }
    }
}
