/*
 * A lazily created singleton that forwards each call to one registered BackupCallback. With no
 * callback set, checkAvailable returns false, getLabel returns "", and startFlow and cancel do
 * nothing.
 */
package com.drarivik.cmbackupsdk;

import android.app.Activity;

public class BackupManager {
	private static BackupManager instance;
	private BackupCallback callback;
	private BackupManager(){};
	
	public static BackupManager getInstance(){
		if(instance==null){
			instance = new BackupManager();
		}
		return instance;
		
	}
	
	/**
	 * A later call replaces the earlier callback; passing null brings back the fallback results.
	 */
	public void setCallback(BackupCallback callback){
		this.callback = callback;
	}
	
	public boolean checkAvailable(Activity activity,int operateType){
		if(callback!=null){
			return callback.checkAvailable(activity,operateType);
		}else{
			return false;
		}
	}
	
	public void startFlow(Activity activity){
		if(callback!=null){
			callback.startFlow(activity);
		}
	}
	
	public String getLabel(){
		if(callback!=null){
			return callback.getLabel();
		}else{
			return "";
		}
	}
	
	public void cancel(){
		if(callback!=null){
			callback.cancel();
		}
	}
}
