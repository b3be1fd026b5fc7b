/*
 * Gathers task list screen values in plain fields of one shared instance and copies them into the
 * report table only when submit runs. submit then reports and clears every field except source.
 * The source therefore carries over to later submits, while the other values must be set again
 * each time.
 */
package com.drarivik.cmbackupsdk.phototrims.report;

import com.cleanmaster.security.util.NetworkUtil;
import com.drarivik.cleanmaster.report.table.ReportTable;
import com.drarivik.cmbackupsdk.BackupSdk;

/**
 * 
 * Description: 任务列表界面
 * 
 */
public class CloudVaultTaskStat extends ReportTable {
    private static CloudVaultTaskStat instance;

    /**
     * Not cleared by resetFields, so it keeps its last value across submits.
     */
    private int source;

    private int status; 
    
    private int click;
    
    /**
     * 任务数量
     */
    private int taskNum;
    
    /**
     * 网络类型
     */
    private int network;

    /**
     * 当前任务进度
     */
    private int taskPercentage = 0;
    
    private CloudVaultTaskStat() {
        super("cmsecurity_cloudvault_tasklist");
    }
    
    public static CloudVaultTaskStat getInstance() {
        if (instance == null) {
            instance = new CloudVaultTaskStat();
        }
        return instance;
    }

    @Override
    public void reset() {
        set("source1", 0);
        set("status", 0);
        set("click", 0);
        set("task_num", 0);
        set("network", 0);
        set("task_percentage", 0);
    }
    
    public void submit() {
        set("source1", source);
        set("status", status);
        set("click", click);
        set("task_num", taskNum);
        set("network", network);
        set("task_percentage", taskPercentage);
        // The table is filled and reported before the fields are cleared, so values set after
        // submit belong to the next report.
        report();
        resetFields();
    }
    
    private void resetFields() {
        this.status = 0;
        this.click = 0;
        this.taskNum = 0;
        this.network = 0;
        this.taskPercentage = 0;
    }
    
    public void setSource(int source){
    	this.source = source;
    }
    
    public void setStatus(int status){
    	this.status = status;
    }
    
    public void setClick(int click){
    	this.click = click;
    }
    
    public void setTaskNum(int taskNum){
    	this.taskNum = taskNum;
    }
    
    public void setNetwork(int network){
    	this.network = network;
    }
    
    public void setTaskPercentage(int taskPercentage){
    	this.taskPercentage = taskPercentage;
    }
    

    public static int getNetworkCode() {
        int code = 0;
        // NetworkUtil type 0 maps to 3, types 2 to 4 map to 2, type 1 maps to 1, and any other
        // value leaves 0; for example type 3 gives 2.
        switch (NetworkUtil.getNetworkType(BackupSdk.appContext)) {
        case 0:
            code = 3;
            break;
            
        case 2:
        case 3:
        case 4:
            code = 2;
            break;
            
        case 1:
            code = 1;
            break;
        }
        
        return code;
    }
}
