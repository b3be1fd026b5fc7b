package com.drarivik.cloudconfig.deepcloudconfig;

/**
 * One config entry from the cloud: its function type, its section and its data (a JSON object
 * as text).
 */
public class ConfigInfo {
    private final int mFuncType;
    private final String mSection;
    private final String mData;

    public ConfigInfo(int funcType, String section, String data) {
        mFuncType = funcType;
        mSection = section;
        mData = data;
    }

    public int getFuncType() {
        return mFuncType;
    }

    public String getSection() {
        return mSection;
    }

    public String getData() {
        return mData;
    }
}
