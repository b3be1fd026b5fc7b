package com.drarivik.cloudconfig.provider;

import com.drarivik.cloudconfig.api.CloudConfigParamProvider;

/**
 * Holds the host app's parameter provider; the latest one registered is used.
 */
public class ConfigProviderRegistry {
    private static volatile CloudConfigParamProvider sProvider;

    public static void register(CloudConfigParamProvider provider) {
        sProvider = provider;
    }

    public static CloudConfigParamProvider get() {
        return sProvider;
    }
}
