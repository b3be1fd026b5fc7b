package com.drarivik.cleanmaster.core.system.device;

import java.io.File;

/**
 * What the device offers that the memory figures depend on: skipZram is set when the kernel has
 * no zram block device, so there is no compressed swap to count.
 */
public class DeviceFlags {
    public static final boolean skipZram = !new File("/sys/block/zram0").exists();
}
