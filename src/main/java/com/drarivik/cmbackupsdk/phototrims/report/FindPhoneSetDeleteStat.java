/*
 * Keeps one shared instance that holds popup and click counts for the delete screen and writes
 * them, with a timestamp in seconds, whenever fillValues runs.
 */
package com.drarivik.cmbackupsdk.phototrims.report;

import com.drarivik.cleanmaster.report.table.ReportTable;

/**
 * 展示页点击 系统删除（findphone）
 */
public class FindPhoneSetDeleteStat extends ReportTable {
    private static FindPhoneSetDeleteStat instance = null;
    
    // 弹出展示次数
    private int popTime = 0;
    
    // 用户点击次数
    private int userClickCount = 0;

    // 用户是否点了删除按钮
    private boolean deleteFlag = false;
    
	private FindPhoneSetDeleteStat() {
		super( "cmsecurity_findphone_setdelect");
	}
	
	public static FindPhoneSetDeleteStat getInstance()
    {
        if (instance == null) {
            instance = new FindPhoneSetDeleteStat();
        }
        return instance;
    }
	
	public void setPopTime(int popTime) {
        this.popTime = popTime;
    }
	
	public void setUserClickCount(int userClickCount) {
        this.userClickCount = userClickCount;
    }
	
	public void setDeleteFlag(boolean deleteFlag) {
        this.deleteFlag = deleteFlag;
    }
	
	public boolean isDeleteFlag() {
        return deleteFlag;
    }
	
	/**
	 * uptime2 is the current time in whole seconds cast to int; deleteFlag is not written to the
	 * table.
	 */
	@Override
	protected void fillValues() {
	    set("uptime2", (int) (System.currentTimeMillis() / 1000));
		set("poptime", popTime);
		set("userclick", userClickCount);
	}

	@Override
	public void reset() {
		// Clears both counters and the inherited data map but leaves deleteFlag as it was, so
		// isDeleteFlag still answers after a reset.
		this.popTime = 0;
		this.userClickCount = 0;
		data.clear();
	}
}
