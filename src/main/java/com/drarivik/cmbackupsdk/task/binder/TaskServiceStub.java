/*
 * Adapts the TaskEngine calls onto a TaskManager, which the constructor creates and getBinder also
 * hands out as the IBinder. Most calls turn a category id into a task id through getTaskId or
 * findTaskId, then forward the pause, resume, progress, result, finish or removal to that task. An
 * id of -1 turns the call into a no-op. Categories that TypeFilter.isSpecialType accepts get one
 * task per file path; all other categories get one task per category, looked up with an empty
 * path. The prepare and add paths branch on whether the manager is resumed or auto-retrying: if
 * so, existing tasks are checked against the new list and flagged; if not, new tasks and sub-items
 * are created.
 */
package com.drarivik.cmbackupsdk.task.binder;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.drarivik.cmbackupsdk.engine.CyreRoEngine;
import com.drarivik.cmbackupsdk.engine.TaskEngine;
import com.drarivik.cmbackupsdk.engine.TaskStatus;
import com.drarivik.cmbackupsdk.task.TaskDetail;
import com.drarivik.cmbackupsdk.task.TaskSubItemDetail;
import com.drarivik.common.util.log.Logger;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.cyrero.sdk.callback.TransferItem;
import com.drarivik.cyrero.sdk.callback.TransferListener;
import com.drarivik.cyrero.sdk.storage.TypeFilter;
import com.drarivik.cyrero.sdk.user.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class TaskServiceStub implements TaskEngine
{
  /**
   * The one manager behind every call; getBinder returns it as an IBinder, so callers that go
   * through the binder reach the same state.
   */
  private TaskManager engine;
  /**
   * Told the task id and item count when categories are checked against a new list; every use is
   * null-checked, so the calls work without a listener.
   */
  private TransferListener categoryListener;

  public TaskServiceStub(Context paramContext, CyreRoEngine paramCyreRoEngine)
  {
    this.engine = new TaskManager(paramContext, paramCyreRoEngine);
  }

  public IBinder getBinder()
  {
    return this.engine;
  }

  public TaskManager getEngine()
  {
    return this.engine;
  }

 public int loadTasks()
 {
    return this.engine.loadTasks();
  }

  public int destroy()
  {
    return this.engine.stop();
  }

  public int startBackgroundBackup(int paramInt1, boolean paramBoolean1, int paramInt2, boolean paramBoolean2)
  {
    return this.engine.startBackground(paramInt1, paramBoolean1, paramInt2, paramBoolean2);
  }

  public int autoResumeTasks()
  {
    return this.engine.resumePausedTask(true, false);
  }

  public int autoPauseTasks()
  {
    return this.engine.pauseTasks(true);
  }

  /**
   * Returns -1 when the manager throws; otherwise the manager's own return code passes through
   * unchanged.
   */
  public int cancelAllTasks()
  {
    int i = -1;
    try {
      i = this.engine.cancelAllTasks();
    }
    catch (Exception localRemoteException) {
        localRemoteException.printStackTrace();
    }
    return i;
  }

  public int autoRetryErrorTasks()
  {
    return this.engine.retryErrorTask(true, false);
  }

  /**
   * Uses the same -1 fallback as cancelAllTasks, but the exception is swallowed without being
   * logged.
   */
  public int getRunningStatus()
  {
    try
    {
      return this.engine.getRunningStatus();
    }
    catch (Exception localRemoteException)
    {
    }
    return -1;
  }

  /**
   * Does not pause tasks directly; it only sets the manager's task-list-preparing flag, and
   * resumeAll clears the same flag.
   */
  public void pauseAll()
  {
    this.engine.setTaskListPreparing(true);
  }

  public void resumeAll()
  {
    this.engine.setTaskListPreparing(false);
  }

  public boolean isRunning()
  {
    return this.engine.hasRunningTask();
  }

  public void clearAll()
  {
        engine.clear();
    return;
  }

  public boolean hasFailedItems()
  {
    // Counts with getTaskCount(false); an exception leaves the count at 0, so the method then
    // returns false.
    int i = 0;
    try
    {
      i = this.engine.getTaskCount(false);
    }
    catch (Exception localRemoteException)
    {
    }
    return i > 0;
  }

  /**
   * Derived as i3 = getTaskCount(true) - getTaskCount(false). Example: 5 and 0 give i3 = 5,
   * so true; 5 and 2 give false. A RemoteException leaves all three at 0, which gives false.
   */
  public boolean hasErrorsOnly() {
        int i1 = 0, i2 = 0, i3 = 0;
        try
        {
          i1 = engine.getTaskCount(true);
          i2 = engine.getTaskCount(false);
          i3 = i1 - i2;
          Logger.debug(LogModule.alone, "totalCount:" + i1 + " errorCount:" + i3 + " otherCount:" + i2);
        }
        catch(Exception e)
        {

        }
        if (i2 == 0 && i3 > 0)
            return true;
        else
            return false;
  }

  @Override
  public int getEngineState()
  {
     engine.getUnusedStatus();
     return 0;
  }

  @Override
  public int pauseCategoryTask(int paramInt)
    {
        long taskId = -1;
        // For a special-type category taskId stays -1, so nothing is paused, yet 0 is still
        // returned.
        boolean isBigFile = isBigfileCategory(paramInt);
        if (!isBigFile) {
            taskId = engine.getTaskId(paramInt, "");
        }
        if (taskId != -1) {
            engine.pauseTask(taskId);
        }
    return 0;
  }

  @Override
  public int addFile(int paramInt, String paramString)
  {
    long taskId = -1;
    boolean isBigFile = isBigfileCategory(paramInt);
    // Only special-type categories have per-file tasks; for any other category taskId stays -1 and
    // the call does nothing.
    if(isBigFile)
    {
        taskId = engine.getTaskId(paramInt, paramString);
    }
    if (taskId != -1)
    {
        // A task is found only when isBigFile is true, so every found task is paused and then at
        // once resumed.
        if(isBigFile)
        {
            engine.pauseTask(taskId);
        }
        engine.resumeTask(taskId);
    }
    return 0;
  }

  @Override
  public int updateFileProgress(int paramInt1, String paramString, TaskStatus paramTaskStatus)
  {
    long taskId = -1;
    // Same lookup as addFile: progress is set only on per-file tasks of special-type categories.
    boolean isBigFile = isBigfileCategory(paramInt1);
    if(isBigFile)
    {
        taskId = engine.getTaskId(paramInt1, paramString);
    }
    if (taskId != -1) {
        engine.setTaskProgress(taskId, paramTaskStatus);
    }
     return 0;
  }

  @Override
  public int setItemsStatus(int paramInt1, String[] paramArrayOfString, int paramInt2)
  {
    long taskId = -1;
    // A null path array skips everything; special-type categories are also skipped, because only
    // the category task (empty path) is looked up.
    if (paramArrayOfString != null)
    {
      boolean isBigFile = isBigfileCategory(paramInt1);
      if (!isBigFile) {
        taskId = engine.getTaskId(paramInt1, "");
      }
        if (taskId != -1) {
          engine.setTaskPaths(taskId, paramArrayOfString, paramInt2);
        }
    }
    return 0;
  }

  @Override
  public int addFileWithType(int paramInt1, String paramString, int paramInt2)
  {
    long taskId = -1;
    boolean isBigFile = isBigfileCategory(paramInt1);
    if(isBigFile)
    {
        taskId = engine.getTaskId(paramInt1, paramString);
    }
    if(taskId != -1)
    {
        // The result code is stored on every task found, and since only special types find a task,
        // finishTask always follows.
        engine.setTaskResult(taskId, paramInt2);
        if(isBigFile)
        {
            // A nonzero code finishes with (0, 1, code) and zero with (1, 0, 0); for example, code
            // 3 gives finishTask(id, 0, 1, 3).
            if(paramInt2 != 0)
            {
                engine.finishTask(taskId, 0, 1, paramInt2);
            }else
            {
                engine.finishTask(taskId, 1, 0, paramInt2);
            }
        }
    }
    return 0;
  }

  @Override
  public int finishCategoryTask(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    boolean isBigFile = false;
    long taskId = -1;
    isBigFile = isBigfileCategory(paramInt1);
    if(!isBigFile)
    {
        taskId = engine.getTaskId(paramInt1, "");
    }
    // When no category task exists, which includes every special-type category, the category is
    // cleared instead of finished.
    if(taskId != -1)
    {
        engine.finishTask(taskId, paramInt2, paramInt3, paramInt4);
    }else
    {
        engine.clearCategory(paramInt1);
    }
    return 0;
  }

  @Override
  public int saveResult(int paramInt)
  {
      engine.saveResult(paramInt);
    return 0;
  }

  @Override
  public int removeFile(int paramInt, String paramString)
   {
        long taskid = -1;
        // Only per-file tasks of special-type categories can be removed here.
        if(isBigfileCategory(paramInt))
        {
            taskid = engine.getTaskId(paramInt, paramString);
        }
        if(taskid != -1)
        {
            engine.removeTask(taskid);
        }
    return 0;
  }

  /**
   * Decides the per-file versus per-category split that every lookup in this class depends on.
   */
  private boolean isBigfileCategory(int paramInt) {
    return TypeFilter.isSpecialType(paramInt);
  }

  public String[] getCategoryItemNames(boolean paramBoolean1, boolean paramBoolean2, int paramInt)
  {
    java.util.List<String> filenames = engine.getTaskNames(paramInt, paramBoolean2);
    // Sizing the array to the list lets toArray fill and return it instead of allocating a new
    // one.
    String[] ret_val = new String[filenames.size()];
    return  filenames.toArray(ret_val);
  }

  public long[] getCategoryItemIds(boolean paramBoolean1, boolean paramBoolean2, int paramInt)
  {
    return engine.getTaskSizes(paramInt, paramBoolean2);
  }

  public String[] getItemNames(boolean paramBoolean, int paramInt)
  {
      java.util.List<String> filenames = engine.getFailedTaskNames(paramInt);
      String[] ret_val = new String[filenames.size()];
      return  filenames.toArray(ret_val);
  }

  public long[] getItemIdsByCategory(boolean paramBoolean, int paramInt)
  {

      return engine.getCategorySizes(paramInt);
  }

  public boolean isServiceReady()
  {
      return engine.isBackup();
  }

  public int updateCategory(boolean paramBoolean, int paramInt, List<? extends TransferItem> paramArrayList)
  {
    // Stays -1 when the list is null or no category task is found; it becomes 0 once a task
    // exists.
    int i = -1;
    if (paramArrayList != null)
    {
      Logger.debug(LogModule.alone, "updateCategory begin categoryId=" + paramInt);
      long taskid = engine.findTaskId(paramInt, "");
      if (taskid >= 0L)
       {
        // While resumed or auto-retrying, the existing task is checked against the list: it is
        // flagged, reported with the list size, and removed if the list is empty; otherwise each
        // sub-item whose path is not in the list is removed.
        if ((engine.isResumed()) || (engine.isAutoRetrying()))
        {
          setCategoryStatus(taskid);
          if (this.categoryListener != null)
          {
            this.categoryListener.onBytesTransferred(taskid, paramArrayList.size());
          }
          if (paramArrayList.size() == 0)
          {
            engine.removeTask((int) taskid);
            i = 0;
          }
          else
          {
            // Paths are collected first so each sub-item can be tested with contains, a linear
            // scan whose cost grows with list size times sub-item count.
            ArrayList<String> localArrayList = new ArrayList<String>();
            for(TransferItem item:paramArrayList)
            {
              localArrayList.add(item.getPath());
            }

            // drop sub-items that are no longer in the given list
            for (TaskSubItemDetail subItem : engine.getSubItems((int) taskid))
            {
              if (!localArrayList.contains(subItem.getItemPath()))
              {
                engine.removeSubItem(taskid, subItem.getItemPath());
              }
            }
            i = 0;
          }
        }
        else
        {
          // Outside resume or retry, one sub-item per list entry is built with status 1 and the
          // entry's size as transferred bytes, then handed to setTaskSubItems.
          i = 0;
          Logger.debug(LogModule.alone, "updateCategory normal state");
          ArrayList<TaskSubItemDetail> arraylist = new ArrayList<TaskSubItemDetail>();
          for(TransferItem item:paramArrayList)
          {
            TaskSubItemDetail taskSubItemDetail = new TaskSubItemDetail();
            taskSubItemDetail.setItemId(taskid);
            taskSubItemDetail.setItemType(paramInt);
            taskSubItemDetail.setItemPath(item.getPath());
            taskSubItemDetail.setItemStatus(1);
            taskSubItemDetail.setTransferredBytes(item.getSize());
            arraylist.add(taskSubItemDetail);
          }
          engine.setTaskSubItems(taskid, arraylist);
        }
      }
    }

    return i;
  }

  /**
   * Returns null for a null or empty list, or while resumed or auto-retrying.
   * prepareCategory turns that null into -1.
   */
  public long[] getItemIds(boolean paramBoolean, int paramInt, List<TransferItem> paramArrayList)
  {
    if ((!CollectionUtils.isEmpty(paramArrayList)) && (!engine.isResumed()) && (!engine.isAutoRetrying()))
      return this.engine.addTasks(paramInt, paramArrayList, paramBoolean);
    else
        return null;
  }

  /**
   * Sets status flag 1 only while resumed or auto-retrying, and only for a real id; otherwise it
   * does nothing, so callers may pass -1.
   */
  public void setCategoryStatus(long paramLong)
  {
    if ((this.engine.isResumed()) || (this.engine.isAutoRetrying()))
      if (paramLong != -1L)
        this.engine.setTaskStatusFlag(paramLong, 1);
  }

  /**
   * Always returns 0, whatever addCategory reports.
   */
  @Override
  public int addCategoryTask(boolean paramBoolean, int paramInt1, int paramInt2, long paramLong)
  {
       int i=0;
       addCategory(paramBoolean, paramInt1, paramInt2, paramLong);
    return i;
  }

  public int addCategory(boolean paramBoolean, int paramInt1, int paramInt2, long paramLong)
  {
     int i=0;
      Logger.debug(LogModule.alone, "addCategoryQuickly categoryId=" + paramInt1);
      // In resume or retry mode nothing is created: special types return at once and a found
      // category task is only flagged, so i stays 0 on every path of this branch.
      if ((engine.isResumed()) || (engine.isAutoRetrying()))
      {
          if (isBigfileCategory(paramInt1))
              return i;
          long taskid = engine.findTaskId(paramInt1, "");
          if (taskid >= 0L)
          {
              setCategoryStatus(taskid);
              i=0;
          }
      }
      else
      {
          // Otherwise one task with an empty path is added for the category; a negative id from
          // addTask makes the result -1.
          if(engine.addTask(paramInt1, "", paramInt2, paramLong, paramBoolean)>=0)
              i=0;
          else
              i=-1;
      }
     return i;
  }

    @Override
    public int prepareCategory(
        boolean isWifi, int categoryId, int sessionId,
        List<? extends TransferItem> itemList) {

        // Stays 0; the only other outcome is the -1 returned when getItemIds yields null.
        int ret = 0;
        if (itemList != null) {
            if (this.isBigfileCategory(categoryId)) {
                // For special types in resume or retry mode, existing per-file tasks are matched
                // by title against the item paths: unmatched tasks are removed and reported with
                // 0, and matched tasks are flagged.
                if (engine.isResumed()
                    || engine.isAutoRetrying()) {
                    List<TaskDetail> detailItems = engine
                        .getTasksByCategory(categoryId);

                    if (!CollectionUtils.isEmpty(detailItems)) {
                        List<String> pathItems = new ArrayList<String>();
                        for (TransferItem sprmp : itemList) {
                            pathItems.add(sprmp.getPath());
                        }
                        for (TaskDetail ptd : detailItems) {
                            long taskId = ptd.getTaskId();
                            // tasks whose file is no longer in the list are removed
                            if (!pathItems.contains(ptd.getTitle())) {
                                engine.removeTask(taskId);
                                if (categoryListener != null) {
                                    categoryListener.onBytesTransferred(
                                        taskId, 0);
                                }
                            } else {
                                this.setCategoryStatus(taskId);
                            }
                        }
                    }
                } else {

                    Logger.debug(LogModule.alone, "prepareCategory isBigfileTask");
                    List<TaskSubItemDetail> currSubItems = new ArrayList<TaskSubItemDetail>();
                    // Resume and retry are excluded here, so null can only mean an empty list; the
                    // returned ids are read by position against itemList.
                    long[] itemIds = getItemIds(isWifi, categoryId, (List) itemList);

                    if (itemIds == null) {
                        return -1;
                    }
                    for (int i = 0; i < itemIds.length; i++) {
                        // Only ids below -1 are skipped; an id of -1 is still turned into a
                        // sub-item.
                        if (itemIds[i] >= -1) {
                            TaskSubItemDetail subItem = new TaskSubItemDetail();
                            subItem.setItemId(itemIds[i]);
                            subItem.setItemType(categoryId);
                            subItem.setItemPath(itemList.get(i).getPath());
                            subItem.setTransferredBytes(itemList.get(i)
                                .getSize());
                            subItem.setItemStatus(1);
                            currSubItems.add(subItem);
                        }
                    }
                    engine.updateSubItems(currSubItems);
                }
            } else {

                Logger.debug(LogModule.alone, "prepareCategory not BigfileTask");
                // Non-special categories go through updateCategory, and its return code is
                // dropped.
                updateCategory(isWifi, categoryId, itemList);
            }
        }
        return ret;
    }

  @Override
  public boolean isBusy()
  {
      return engine.isWorking();
  }
}
