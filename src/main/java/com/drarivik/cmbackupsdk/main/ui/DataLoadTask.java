/*
 * Loads the task list off the UI thread and publishes it into the owning task-list fragment.
 * doInBackground polls the manager until the task list is ready and fetches the task details. From
 * those it derives the fragment's backup/restore mode and completion flag, then buildGroups splits
 * the tasks into an in-progress group and a capped waiting group and fills in picture names and
 * sizes. onPostExecute pushes the groups to the adapter, updates counters and visibility, reports
 * state to the callback and may schedule a refresh. isBackup, backupCompleted, allItems and
 * restoreCount are written on the background thread and read in onPostExecute.
 */
package com.drarivik.cmbackupsdk.main.ui;

import android.text.TextUtils;
import android.view.View;

import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.phototrims.CustomAsyncTask;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.backup.ServiceNotBoundException;
import com.drarivik.cmbackupsdk.phototrims.report.CloudVaultTaskStat;
import com.drarivik.cmbackupsdk.task.TaskDetail;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.category.PhotoTagMap;
import com.drarivik.cyrero.sdk.core.db.item.Picture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class DataLoadTask extends CustomAsyncTask<Boolean, Void, ArrayList<TaskGroup>> {
	
	/**
	 * Taken from the first execute argument; when true, onPostExecute also reports an overall
	 * state and retries on error.
	 */
	private boolean init = false;
	final PhotoTrimTaskListFragment activity;
	
	DataLoadTask(PhotoTrimTaskListFragment activity) {
		this.activity = activity;
	}

	@Override
	protected void onPostExecute(ArrayList<TaskGroup> result) {
		super.onPostExecute(result);
		activity.groups = result;
		activity.adapter.setGroups(activity.groups);
		activity.updateFooter();
		activity.expandAll();
		activity.active = true;
		activity.backupCount = activity.getPendingCount();
		CloudVaultTaskStat.getInstance().setTaskNum(activity.backupCount);
		if (activity.callback != null) {
			activity.callback.onProgress(activity.backupCount);
			// Only a load with init set reports a state: 11 when a pending task has an error,
			// otherwise 10 if backupCompleted is set, otherwise 12. An error additionally triggers
			// runTask(3, false).
			if (init) {
				boolean hasError = activity.hasPendingError();
				if (hasError) {
			        activity.callback.onStateChanged(activity.isBackup, 11);
				} else if (activity.backupCompleted) {
			        activity.callback.onStateChanged(activity.isBackup, 10);
				} else {
			        activity.callback.onStateChanged(activity.isBackup, 12);
				}
				if (hasError) {
					activity.runTask(3, false);
				}
			}
		}
		// A pending count of zero swaps the list for the empty view.
		if (activity.backupCount == 0) {
			activity.listView.setVisibility(View.GONE);
			activity.emptyView.setVisibility(View.VISIBLE);
		} else {
			activity.listView.setVisibility(View.VISIBLE);
			activity.emptyView.setVisibility(View.GONE);
		}
		// While not-started or in-progress items remain (restoreCount) and backupCompleted is
		// false, a RefreshRunnable is posted 3000 ms later.
		if (activity.restoreCount > 0 && !activity.backupCompleted) {
			activity.handler.postDelayed(new RefreshRunnable(activity), 3000);
		}
		// Drops the fragment's reference to this task once the results are published.
		activity.loadTask = null;
		Logger.info(LogModule.toulan, "task : backup=" + activity.isBackup + " , pause=" + activity.backupCompleted 
				+ " , total=" + activity.backupCount + " , normal=" + activity.restoreCount);
	}
	
    @Override
    protected ArrayList<TaskGroup> doInBackground(Boolean... params) {
    	// params[0] is required, so calling execute with no argument throws
    	// ArrayIndexOutOfBoundsException.
    	init = params[0];
    	Logger.info(LogModule.toulan, " get data : init=" + init);
    	boolean ready = false;
    	// Polls once a second until the manager reports the list ready. An unbound service waits
    	// for the engine service and retries without sleeping; an interruption stops polling and
    	// goes on to fetch whatever details exist.
    	do {
            try {
                ready = activity.photoTrimManager.isTaskListReady();
            	if (!ready) {
            		Thread.sleep(1000);
            	}
            } catch (ServiceNotBoundException e) {
            	Logger.info(LogModule.backup, e.getMessage());
            	PhotoBackupManager.getInstance().waitForEngineService();
            } catch (InterruptedException e) {
            	Logger.info(LogModule.backup, e.getMessage());
            	break;
            }
    	} while(!ready);

        List<TaskDetail> taskDetails;
        try {
        	taskDetails = activity.photoTrimManager.getTaskDetails();
        } catch (ServiceNotBoundException e) {
        	Logger.info(LogModule.backup, e.getMessage());
        	PhotoBackupManager.getInstance().waitForEngineService();
        	try {
        		taskDetails = activity.photoTrimManager.getTaskDetails();
        	} catch (ServiceNotBoundException e2) {
        		Logger.info(LogModule.backup, e2.getMessage());
        		taskDetails = new ArrayList<TaskDetail>();
        	}
        }
        // With no tasks, isBackup and backupCompleted keep their previous values.
        if (taskDetails.size() > 0) {
        	boolean unset = true;
        	for (TaskDetail task : taskDetails) {
        		// the first task decides whether this is a backup or a restore
        		if (unset) {
                	if (task.getTaskType() == 2) {
                		activity.isBackup = false;
                	} else {
                		activity.isBackup = true;
                	}
                	unset = false;
        		}
        		
        		// Leading status-6 tasks set the flag true and the scan continues. The first task
        		// with any other status decides the flag and ends the loop: it is true only for
        		// status 1 with type 3 or 4. For example, statuses [6, 6, 2] end false, and [6, 6]
        		// end true.
        		if (task.getStatus() == 6) {
        			activity.backupCompleted = true;
        		} else {
        		    activity.backupCompleted = (task.getStatus() == 1
        		    && (task.getTaskType() == 4 || task.getTaskType() == 3));
    			
    	            break;
        		}
        	}
        }
        
        ArrayList<TaskGroup> group = buildGroups(taskDetails);
        Logger.info(LogModule.toulan, "get data end");
        return group;
    }
    
	/**
	 * Sorts tasks into buckets. Status 5 is skipped and status 6 goes to paused. Type 2, or type
	 * 3/4 with done bytes, goes to doing; everything else goes to allItems. Then restoreCount is
	 * set, paused items are appended to allItems, and the first 8 become the waiting group.
	 */
	private ArrayList<TaskGroup> buildGroups(List<TaskDetail> taskDetails) {
		ArrayList<TaskGroup> group = new ArrayList<TaskGroup>();
		ArrayList<TaskItem> paused = new ArrayList<TaskItem>();
		ArrayList<TaskItem> doing = new ArrayList<TaskItem>();
		ArrayList<TaskItem> waiting = new ArrayList<TaskItem>();
		activity.allItems = new ArrayList<TaskItem>();
		ArrayList<TaskItem> pictureTypes = new ArrayList<TaskItem>();
		long[] ids = null;
		for (TaskDetail task : taskDetails) {
			if (task.getStatus() == 5) {
				continue;
			}
			TaskItem item = activity.buildItem(task);
			if (task.getStatus() == 6) {
				paused.add(item);
			} else {
				if (task.getTaskType() == 2 || (task.getDoneBytes() > 0
						&& (task.getTaskType() == 3 || task.getTaskType() == 4))) {
					doing.add(item);
					// The statistics count is treated as a percentage of size: a count of 40 on a
					// 5,000,000-byte item gives 2,000,000.
					item.finishedSize = PhotoBackupManager.getInstance().getStatisticsCount(item.type) * item.size / 100;
				} else { 
					activity.allItems.add(item);
				}
			}
			// Type-12 items are pictures whose names come later from the picture map; other types
			// look up their name and icon resources by type.
			if (item.type == 12) {
				pictureTypes.add(item);
			} else {
			    item.name = BackupSdk.appContext.getString(PhotoTagMap.tagResIds.get(item.type));
			    item.icon = BackupSdk.appContext.getResources().getDrawable(activity.tagIconResIds.get(item.type));
			}
			
			Logger.debug(LogModule.toulan, "[initGroupInfos] engineData task.getStatus()="
					               + task.getStatus() + "; task.getTaskType()=" + task.getTaskType());
		}
		
		Logger.debug(LogModule.alone, "init Picture.size = " + pictureTypes.size());
		
		// Taken before paused items are appended, so it counts only not-started and in-progress
		// items.
		activity.restoreCount = activity.allItems.size() + doing.size();
		activity.allItems.addAll(paused);
		// The waiting group previews at most 8 items, not-started first and then paused, while the
		// full list stays in activity.allItems.
		for (TaskItem item : activity.allItems) {
			if (waiting.size() >= 8) {
				break;
			}
			waiting.add(item);
		}
		
		// All picture ids go into one array so every picture is fetched in a single getPictureMap
		// call; an unbound service leaves every picture item unresolved.
		ids = new long[pictureTypes.size()];
		int i = 0;
		for (TaskItem item : pictureTypes) {
			ids[i++] = item.id;
		}
		
		Map<Long, Picture> pictures;
		try {
			pictures = PhotoBackupManager.getInstance().getPictureMap(ids);
		} catch (ServiceNotBoundException e) {
        	pictures = new HashMap<Long, Picture>();
        }

		Logger.debug(LogModule.alone, "init map pictures.size = " + pictures.size());
		
		for (TaskItem item : pictureTypes) {
			Picture picture = pictures.get(item.id);
			if (picture != null) {
				item.picture = picture;
				
		    	long time = picture.getModifiedTime();
		    	// Name preference: "taken on" plus the formatted date when the modified time is
		    	// positive, else the picture name, else the album name when the name is empty.
		    	if (time > 0) {
		    		item.name = BackupSdk.appContext.getString(
		    		        CmBackupSdkResourceIds.photostrim_tag_str_async_view_taken_on)
		    		        + activity.formatDate(time);
		    	} else if (TextUtils.isEmpty(picture.getName())) {
		    		item.name = picture.getAlbumName();
		    	} else {
		    		item.name = picture.getName();
		    	}
			    item.size = picture.getSize();
			} else {
				Logger.debug(LogModule.alone, "init not getpictue name = " 
						+ (item.name == null ? "null" : item.name));
			}
		}

		// Group 0 holds in-progress items under a backup or restore title and group 1 holds the
		// waiting preview, so both groups exist even when empty.
		TaskGroup group1 = new TaskGroup();
		if (activity.isBackup) {
			group1.title = BackupSdk.appContext.getString(
			        CmBackupSdkResourceIds.photostrim_tag_str_async_view_backuping);
		} else {
			group1.title = BackupSdk.appContext.getString(
			        CmBackupSdkResourceIds.photostrim_tag_str_async_view_restoreing);
		}
		
		group1.items.addAll(doing);
		group.add(group1);
		
		TaskGroup group2 = new TaskGroup();
		group2.title = BackupSdk.appContext.getString(
		        CmBackupSdkResourceIds.photostrim_tag_str_async_view_waiting);
		group2.items.addAll(waiting);
		group.add(group2);
		
		Logger.info(LogModule.toulan, "initGroupInfos group[0]: size=" + group.get(0).items.size() 
				+ "; group[1]: view_size=" + group.get(1).items.size()
				+ ", waiting_size=" + activity.allItems.size());
		return group;
	}
}
