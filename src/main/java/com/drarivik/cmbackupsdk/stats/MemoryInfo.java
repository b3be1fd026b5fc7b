package com.drarivik.cmbackupsdk.stats;

/** 内存信息数据类
 * 
 */
public class MemoryInfo {
	/** 内存总空间 */
	public long totalBytes = 0;

	/** 内存可用空间 */
	public long freeBytes = 0;
}
