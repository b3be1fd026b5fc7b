/*
 * Splits device memory into categories and stores each as a free/total pair keyed by category
 * number. collectCategories reads three MemoryInfo sources and caches the filled map and its
 * result in static fields. Later calls without refresh copy that cache instead. isAboveThreshold
 * turns total and free into a used percentage and compares it with a percentage and a free-memory
 * limit chosen by mode and type. Category 1 is the sum of all sources and is also the fallback
 * result.
 */
package com.drarivik.cleanmaster.ui.memory;

import android.os.SystemProperties;
import android.util.Log;

import com.drarivik.cleanmaster.core.system.device.DeviceFlags;
import com.drarivik.cleanmaster.core.system.memory.MemoryInfoProvider;
import com.drarivik.cmbackupsdk.stats.MemoryInfo;

import java.util.LinkedHashMap;

/**
 * @description 内存分布归类算法
 */

public class MemoryClassifier {
	private static LinkedHashMap<Integer, MemoryUsage> categories = null;
	private static int lastResult = 0;

	/**
	 * 统计各类内存的空闲量与总量并保存至result，返回内存类型（1~5）。
	 * bRefresh为false且已有缓存时，直接复制缓存并返回上次结果。
	 *
	 * @param result
	 * @param bRefresh
	 * @return 内存类型
	 */
	public static int collectCategories(LinkedHashMap<Integer, MemoryUsage> result,
			boolean bRefresh) {

		// On the cached path, entries are copied into the caller's map, but the MemoryUsage
		// objects are shared with the cache.
		if (bRefresh == false && categories != null) {
			if (result != null) {
				result.putAll(categories);
			}
			return lastResult;
		}

		if (result == null) {
			result = new LinkedHashMap<Integer, MemoryUsage>();
		}

		MemoryInfo totalInfo = MemoryInfoProvider.getTotalInfo();
		MemoryInfo actInfo = MemoryInfoProvider.getActInfo();
		MemoryInfo zramInfo = null;

		if (!DeviceFlags.skipZram) {
			zramInfo = MemoryInfoProvider.getZramInfo();
		}

		long cachedTotal = 0;
		long cachedUserUsed = 0;
		long cachedSysTotal = 0;
		long cachedSysUsed = 0;
		long cachedZpTotal = 0;
		long cachedZpUsed = 0;

		long totalMem = 0;
		long totalUsed = 0;

		// This stays zero, so each source below is used only when its total is nonzero.
		long markInfo = 0;

		if (totalInfo != null && markInfo != totalInfo.total) {
			// 系统级信息
			long magicCached = SystemProperties.getLong("sys.memory.threshold.low", 0);
			// Example: free 500 with a property of 300 leaves free 200; min keeps free from going
			// negative when the property is larger. Category 2 or 5 later reports this reduced
			// free value.
			long reserved = Math.min(totalInfo.free, magicCached);
			totalInfo.free -= reserved;

			cachedUserUsed = totalInfo.total - totalInfo.free;
			cachedTotal = totalInfo.total;

			totalUsed += cachedUserUsed;
			totalMem += cachedTotal;
		}

		if (actInfo != null && markInfo != actInfo.total) {
			cachedSysUsed = actInfo.total - actInfo.free;
			cachedSysTotal = actInfo.total;

			totalUsed += cachedSysUsed;
			totalMem += cachedSysTotal;
		}

		if (zramInfo != null && markInfo != zramInfo.total) {
			// Example: zram total 1000 and free 400, with act total 300 and free 100 (sys used
			// 200), gives zram used 400 out of a total of 700.
			cachedZpUsed = zramInfo.total - zramInfo.free - cachedSysUsed;
			cachedZpTotal = zramInfo.total - cachedSysTotal;
			totalUsed += cachedZpUsed;
			totalMem += cachedZpTotal;
		}

		long totalFree = totalMem - totalUsed; // 空闲内存

		if (result != null) {
			result.clear();
			// Key 5 or 2 holds the first source (5 only when zram is skipped), 3 the zram
			// remainder, 4 the act source and 1 the overall sum, inserted in that order.
			if (DeviceFlags.skipZram) {
				if (totalInfo != null && markInfo != totalInfo.total) {
					result.put(5, new MemoryUsage(
							totalInfo.free,
							cachedTotal));
				}
			} else {
				if (totalInfo != null && markInfo != totalInfo.total) {
					result.put(2, new MemoryUsage(
							totalInfo.free,
							cachedTotal));
				}
				if (cachedZpTotal != 0) {
					result.put(3, new MemoryUsage(
							cachedZpTotal - cachedZpUsed,
							cachedZpTotal));
				}
			}

			if (actInfo != null && markInfo != actInfo.total) {
				result.put(4, new MemoryUsage(
						cachedSysTotal - cachedSysUsed,
						cachedSysTotal));
			}
			result.put(1, new MemoryUsage(totalFree, totalMem));
		}

		// This stores the caller's map itself, not a copy. When the caller passed null, the new
		// map is cached, but only the result number reaches the caller.
		categories = result;

		boolean bValue = false;
		// Checks run in the order first source, zram, act, and the first one over its threshold
		// decides the result.
		if (cachedTotal != 0) {
			long freeSize = cachedTotal - cachedUserUsed;
			try {
				bValue = isAboveThreshold(cachedTotal, freeSize, 1, -1);
			} catch (Exception e) {
			}
			if (DeviceFlags.skipZram) {
				if (bValue) {
					lastResult = 5;
					return 5;
				}
			} else {
				if (bValue) {
					lastResult = 2;
					return 2;
				}
			}
		}

		if (cachedZpTotal != 0) {
			long nCachedFreeSize = cachedZpTotal - cachedZpUsed;
			try {
				bValue = isAboveThreshold(cachedZpTotal, nCachedFreeSize, 2,-1);
			} catch (Exception e) {
			}
			if (bValue) {
				lastResult = 3;
				return 3;
			}
		}
		if (cachedSysTotal != 0) {
			long nSysFreeSize = cachedSysTotal - cachedSysUsed;
			try {
				bValue = isAboveThreshold(cachedSysTotal, nSysFreeSize, 4,-1);
			} catch (Exception e) {
			}
			if (bValue) {
				lastResult = 4;
				return 4;
			}
		}

		lastResult = 1;
		return 1;
	}

	 public static boolean isAboveThreshold(long nTotal, long nFree, int nType, int mode) {
	        if (nTotal <= 0 || nFree < 0) {
	            return false;
	        }

	        boolean ro_memoryoptimization = false;
	        if (-1 == mode || 1 == mode) {
	            ro_memoryoptimization = true;
	        }

	        // Example with mode -1: total 4 GB and free 0.5 GB is 88% used, which is at least 85,
	        // and free is under the limit, so the result is true.
	        int nThreshold = 85;
	        long freeLimit = (long)2 * 1024*1024*1024;
	        if (ro_memoryoptimization) {
	            if (1 == nType && !DeviceFlags.skipZram) {
	                freeLimit = (long)1 * 1024*1024*1024;
	            }
	        } else {
	            // Only reached for modes other than -1 and 1: mode 3 uses 90%, mode 2 uses 95%,
	            // any other keeps 85%, and there is no free-memory limit.
	            nThreshold = (mode == 3) ? (90) : nThreshold;
	            nThreshold = (mode == 2) ? (95) : nThreshold;
	        }

	        int percent = computePercentSafe(nTotal, nFree);
	        if (-1 == percent) {
	            return false;
	        }
	        if (percent < nThreshold) {
	            return false;
	        }

	        if (ro_memoryoptimization) {
	            if (nFree < freeLimit) {
	                return true;
	            } else {
	                return false;
	            }
	        } else {
	            return true;
	        }
	    }
	    private static int computePercentSafe(long total, long free){
	            int percent = -1;
	            try {
	                    percent = computePercent(total - free, total);
	            } catch (IllegalArgumentException e) {
	            }
	            return percent;
	    }
	 
	 public static int computePercent(long nValuse, long nAll) {
	        int ret = 0;
	        // A negative value or a nonpositive total is logged and gives 0.
	        if (nValuse < 0 || nAll <= 0) {
	            Log.w("CP", "n:" + nValuse + " all:" + nAll);
	        } else {
	            if (0 == nValuse) {
	                ret = 0;
	            } else {
	                double dTmp = nValuse * 100;
	                // Example: 350 of 400 gives 35000 / 400 = 87.5, which rounds to 88.
	                ret = (int) Math.round(dTmp / nAll);
	            }
	        }
	        return ret;
	}
}
