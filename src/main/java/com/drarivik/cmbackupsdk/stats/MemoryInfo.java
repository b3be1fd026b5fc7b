package com.drarivik.cmbackupsdk.stats;

/** 内存信息数据类
 * 
 */
public class MemoryInfo {
	/** 内存总空间 */
	public long total = 0;

	/** 内存可用空间 */
	public long free = 0;
}
