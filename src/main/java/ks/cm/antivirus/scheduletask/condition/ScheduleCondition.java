/*
 * Declares a single readiness check that scheduled-task conditions implement.
 */
package ks.cm.antivirus.scheduletask.condition;

/**
 * 定时任务条件接口
 */
public interface ScheduleCondition {

    boolean isReady();
    
}
