package com.drarivik.cyrero.sdk.database2;

import java.util.List;

/**
 * 数据库配置接口
 */
public interface DatabaseConfig
{
    /**
     * 获取数据库的名字
     * 
     * @return 名字
     */
    String getName();

    /**
     * DB操作的callbacks
     */
    List<Class<? extends DatabaseCallback>> getCallbacks();

    /**
     * 获取版本号
     */
    int getVersion();

    /**
     * 获取标记
     */
    String getTag();
}
