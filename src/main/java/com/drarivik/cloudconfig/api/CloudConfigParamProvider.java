package com.drarivik.cloudconfig.api;

/**
 * What the host app tells the cloud config library about itself; the values go into every
 * config request.
 */
public interface CloudConfigParamProvider {
    String getVersion();

    String getExtraParam();

    String getExtraValue();

    String getChannelId();
}
