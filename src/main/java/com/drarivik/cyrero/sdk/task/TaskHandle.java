/*
 * Base for handles given to TaskManager.execute, carrying only a task id.
 */
package com.drarivik.cyrero.sdk.task;

public abstract class TaskHandle
{
  public int taskId = 0;
  
  public TaskHandle(int taskId)
  {
    this.taskId = taskId;
  }
}
