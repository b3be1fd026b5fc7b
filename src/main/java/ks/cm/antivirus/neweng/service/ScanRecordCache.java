/*
 * Process-wide record of scan usage that maps a process name to entries, each pairing a record id
 * with a count. hasRecords and removeOtherEntries both lock on the outer map. ExitTimer uses them
 * to drop a dead process's entries and to shorten the exit countdown by the total of their counts.
 */
package ks.cm.antivirus.neweng.service;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ScanRecordCache {
    private static ScanRecordCache msInstance = null;
    /**
     * The outer key is the process name, the inner key is the record id and the value is a count;
     * removeOtherEntries drops a name once its inner map is empty.
     */
    private HashMap<String, HashMap<Long, Integer>> usageByPackage = new HashMap<String, HashMap<Long, Integer>>();
    private Map<String, Integer> counts = new HashMap<String, Integer>();
    
    public static synchronized ScanRecordCache getInstance() {
        if (msInstance == null) {
            msInstance = new ScanRecordCache();
        }
        
        return msInstance;
    }

	/**
	 * 缓存结果是否包含记录
	 * 
	 * @return 是否包含记录
	 */
	public boolean hasRecords() {
		// Locks on the same map that removeOtherEntries locks.
		synchronized (usageByPackage) {
            if (usageByPackage.size() > 0) {
                return true;
            } else {
                return false;
            }
		}
	}

	/**
	 * 删除记录
	 * 
	 * @param uuid 记录save id
	 * @param packageName 进程名
	 * @return 被删除的扫描项count数目之合
	 */
	public int removeOtherEntries(String packageName, long uuid) {
        // Example: records {0:3, 7:2, 9:4} with uuid 0 remove ids 7 and 9 and return 6; id 0
        // remains, so the name stays. An empty name or an unknown name returns 0.
        int ret = 0;
        if (!TextUtils.isEmpty(packageName)) {
            synchronized (usageByPackage) {
                HashMap<Long, Integer> records = usageByPackage.get(packageName);
                if (records != null) {
                    // Ids are collected first and removed after the loop rather than during
                    // iteration.
                    List<Long> toRemove = new ArrayList<Long>();
                    Iterator<Map.Entry<Long, Integer>> it = records.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<Long, Integer> entry = it.next();
                        long id = entry.getKey();
                        int count = entry.getValue();
                        if (uuid != id) {
                            ret += count;
                            toRemove.add(id);
                        }
                    }
                    for (Long id : toRemove) {
                        records.remove(id);
                    }
                    // Removing an empty inner map lets hasRecords turn false once every process is
                    // cleared.
                    if (records.size() == 0) {
                        usageByPackage.remove(packageName);
                    }
                }
            }
        }
        return ret;
    }
}
