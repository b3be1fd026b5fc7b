/*
 * Typed key-value settings store whose reads take a fallback default. ConfigManager hands out its
 * store through this contract.
 */
package com.drarivik.cmbackupsdk.config;

/**
 * 配置存储接口
 *
 */
public interface ConfigStore
{
    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    String getString(String key, String defaultValue);
    
    boolean getBoolean(String key, boolean defaultValue);

    String getName();

    void setInt(String key, int value);

    void setLong(String key, long value);

    void setString(String key, String value);
    
    void setBoolean(String key, boolean value);
}
