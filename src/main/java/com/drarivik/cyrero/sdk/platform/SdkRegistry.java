/*
 * Static registry that the host fills with four platform hooks before SDK code asks for them. The
 * context-provider and config-store getters throw PortingException while their hook is unset. The
 * reporter-provider and platform-info getters return null instead, so callers of those two must
 * check for null. Setters overwrite the current value, and passing null clears a hook.
 */
package com.drarivik.cyrero.sdk.platform;

public class SdkRegistry {

    public static void setContextProvider(ContextProvider contextProvider) {
        SdkRegistry.contextProvider = contextProvider;
    }

    public static void setReporterProvider(ReporterProvider reporterProvider) {
        SdkRegistry.reporterProvider = reporterProvider;
    }

    public static void setConfigStore(ConfigStore store) {
        configStore = store;
    }

    public static void setPlatformInfo(PlatformInfo info) {
        platformInfo = info;
    }

    /**
     * This throws rather than returning null, so setContextProvider must run before any code that
     * needs a Context.
     */
    public static ContextProvider getContextProvider() throws PortingException {
        if (contextProvider == null)
            throw new PortingException("platform sdkenv not porting");
        return contextProvider;
    }

    /**
     * May return null if setReporterProvider was never called.
     */
    public static ReporterProvider getReporterProvider() {
        return reporterProvider;
    }

    public static ConfigStore getConfigStore() throws PortingException {
        if (configStore == null)
            throw new PortingException("platform Config not porting");
        return configStore;
    }

    public static PlatformInfo getPlatformInfo() {
        return platformInfo;
    }

    private static ReporterProvider reporterProvider = null;
    private static ContextProvider contextProvider = null;
    private static ConfigStore configStore = null;
    private static PlatformInfo platformInfo = null;
}
