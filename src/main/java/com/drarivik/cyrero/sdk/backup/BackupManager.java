/*
 * Front end for backup network requests. Each public request method first checks
 * HttpRequester.isNetworkAvailable and returns -3 when offline. It returns -1 when a required
 * argument is null, and several methods also return -1 while paused is set. Otherwise it forwards
 * to one of four helpers built from the same Context: BackupClient for form, map, multipart and
 * item posts, RestoreApi for list and record requests, DeleteApi for id-based deletes, and
 * CloudVersionClient for version sync. Per-type version strings live in a SyncVersionStore, and
 * isChanged compares them with BackupSettings timestamps to decide which types uploadChanged
 * reports.
 */
package com.drarivik.cyrero.sdk.backup;

import android.content.Context;
import android.text.TextUtils;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.callback.ProgressListener;
import com.drarivik.cyrero.sdk.core.db.item.BackupRecord;
import com.drarivik.cyrero.sdk.core.db.item.CallLogItem;
import com.drarivik.cyrero.sdk.core.db.item.ContactItem;
import com.drarivik.cyrero.sdk.core.db.item.FolderItem;
import com.drarivik.cyrero.sdk.core.db.item.MediaEntry;
import com.drarivik.cyrero.sdk.http.HttpRequester;
import com.drarivik.cyrero.sdk.http.request.Attribute;
import com.drarivik.cyrero.sdk.http.request.AttributeGroup;
import com.drarivik.cyrero.sdk.http.request.DataTypeSpec;
import com.drarivik.cyrero.sdk.http.request.KeyValuePair;
import com.drarivik.cyrero.sdk.http.request.PathList;
import com.drarivik.cyrero.sdk.http.request.RequestInfo;
import com.drarivik.cyrero.sdk.http.request.TaskListener;
import com.drarivik.cyrero.sdk.platform.PlatformInfo;
import com.drarivik.cyrero.sdk.platform.SdkRegistry;
import com.drarivik.cyrero.sdk.settings.BackupSettings;
import com.drarivik.cyrero.sdk.user.DateParser;
import com.drarivik.cyrero.sdk.user.hash.HashUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class BackupManager
{
	/**
	 * While true, the send, multipart and BackupClient-based methods return -1 without calling
	 * out; the list methods and the id-based delete methods do not check it.
	 */
	private boolean paused = false;
	private BackupClient transfer = null;
	private RestoreApi uploader = null;
	private DeleteApi syncer = null;
	private Context context = null;
	/**
	 * Read once from SdkRegistry in the constructor and left public, so callers reach the
	 * registry's PlatformInfo through this instance.
	 */
	public PlatformInfo settings = null;
	/**
	 * Holds the two per-type version strings that getLocalTime and getServerTime read and that
	 * isChanged compares.
	 */
	private SyncVersionStore timeCache = null;
	/**
	 * Receives the changed-type list built by uploadChanged.
	 */
	private CloudVersionClient pendingStore = null;

	/**
	 * Every helper is created here with the given context, so the instance is usable right after
	 * construction and owns its own helper objects.
	 */
	public BackupManager(Context context)
	{
		this.context = context;
		this.settings = SdkRegistry.getPlatformInfo();
		// 初始化sdk时间管理器
		this.timeCache = new SyncVersionStore(this.context);
		this.transfer = new BackupClient(this.context);
		this.uploader = new RestoreApi(this.context);
		this.syncer = new DeleteApi(this.context);
		this.pendingStore = new CloudVersionClient(this.context);
	}

    /**
     * 上传改变信息
     */
    public int uploadChanged( List<DataTypeSpec> dataTypes)
    {
        List<KeyValuePair> list = new ArrayList<KeyValuePair>();

        if (this.isContactChanged()) 
        {
            KeyValuePair dataType = new KeyValuePair();                            
            dataType.value = DataTypeSpec.CONTACT;
            dataType.key = getServerTime(DataType.TYPE_CONTACT);
            list.add(dataType);            
        }
        
        if (this.isSmsChanged()) 
        {
            KeyValuePair dataType = new KeyValuePair();                            
            dataType.value = DataTypeSpec.SMS;
            dataType.key = getServerTime(DataType.TYPE_SMS);
            list.add(dataType);
        }
        
        if (this.isCallLogChanged()) 
        {
            KeyValuePair dataType = new KeyValuePair();                            
            dataType.value = DataTypeSpec.CALL_LOG;
            dataType.key = getServerTime(DataType.TYPE_CALL_LOG);
            list.add(dataType);
        }

        if (this.isPictureChanged()) 
        {
            KeyValuePair dataType = new KeyValuePair();                            
            dataType.value = DataTypeSpec.PHOTO;
            dataType.key = getServerTime(DataType.TYPE_PICTURE);
            list.add(dataType);
        }
        
        if (this.isMmsChanged()) 
        {
            KeyValuePair dataType = new KeyValuePair();                            
            dataType.value = DataTypeSpec.MMS;
            dataType.key = getServerTime(DataType.TYPE_MMS);
            list.add(dataType);
        }
        
        if (this.isGroupChanged()) 
        {
            KeyValuePair dataType = new KeyValuePair();                            
            dataType.value = DataTypeSpec.CONTACT_GROUP;
            dataType.key = getServerTime(DataType.TYPE_GROUP);
            list.add(dataType);
        }

		return this.pendingStore.syncVersions(list,dataTypes);
	}

    /**
     * Returns -3 offline, -1 when data is null, else the code from RestoreApi.fetchContacts, with
     * listener and data handed through unchanged; the group, call log, SMS and MMS list methods
     * below follow the same pattern with their own fetch call.
     */
    public int listContacts(String type, TaskListener<Attribute<ContactItem>> listener,
            AttributeGroup<ContactItem> data)
    {
        int resultCode = -1;        
        if (HttpRequester.isNetworkAvailable(this.context)) 
        {
            if (data != null) 
            {
                resultCode = this.uploader.fetchContacts(type, listener, data);
            }                        
        }
        else 
        {
            resultCode = -3;
        }
        
        return resultCode;
    }
    
    /**
     * Forwards through sendRequest with method code 2; removeRecord uses the same path with code
     * 7, so the two differ only in that code.
     */
    public int uploadRecord(String type, String data)
    {
        return this.sendRequest(2, type, data);
    }
    
    /**
     * Keyed variant, going through sendRequestWithKey with method code 2.
     */
    public int uploadRecordWithKey(String type, String key, String data)
    {
        return this.sendRequestWithKey(2, type, key, data);
    }
    /**
     * 获取联系人组名信息
     */
    public int listGroups(String type, TaskListener<Attribute<BackupRecord>> listener,
            AttributeGroup<BackupRecord> data)
    {
        int resultCode = -1;        
        if (HttpRequester.isNetworkAvailable(this.context)) 
        {
            if (data != null) 
            {
                resultCode = this.uploader.fetchContactGroups(type, listener, data);
            }                        
        }
        else 
        {
            resultCode = -3;
        }
        
        return resultCode;
    }
    
    /**
     * 获取通话记录信息
     */
    public int listCallLogs(String path, TaskListener<Attribute<CallLogItem>> listener,
            AttributeGroup<CallLogItem> data)
    {

        int resultCode = -1;        
        if (HttpRequester.isNetworkAvailable(this.context)) 
        {
            if (data != null) 
            {
                resultCode = this.uploader.fetchCallLogs(path, listener, data);
            }                        
        }
        else 
        {
            resultCode = -3;
        }
        
        return resultCode;     
    }
    
    /**
     * 获取短信信息 
     */
    public int listSms(String path, TaskListener<Attribute<MediaEntry>> listener,
    		AttributeGroup<MediaEntry> data)
    {
        int resultCode = -1;        
        if (HttpRequester.isNetworkAvailable(this.context)) 
        {
            if (data != null) 
            {
                resultCode = this.uploader.fetchSms(path, listener,data);
            }                        
        }
        else 
        {
            resultCode = -3;
        }
        
        return resultCode;     
    }
    
    /**
     * 获取彩信信息
     */
    public int listMms(String path, TaskListener<Attribute<FolderItem>> listener,
    		AttributeGroup<FolderItem> data)
    {
        int resultCode = -1;        
        if (HttpRequester.isNetworkAvailable(this.context)) 
        {
            if (data != null) 
            {
                resultCode = this.uploader.fetchMms(path, listener,data);
            }                        
        }
        else 
        {
            resultCode = -3;
        }
        
        return resultCode;    
    }
    
    
    public int removeRecord(String type, String data)
    {
        return this.sendRequest(7, type, data);
    }
    
    public int removeRecordWithKey(String type, String key, String data)
    {
        return this.sendRequestWithKey(7, type, key, data);
    }
    
    /**
     * 数据请求
     */
    public int sendRequest(int method, String type, String data)
    {
        int result = -1;
        if (!HttpRequester.isNetworkAvailable(this.context)) 
        {            
            result = -3;            
        }
        else if (type != null && data != null && !this.paused ) 
        {
            result = this.uploader.downloadFile(type, data, method);
        }
        return result;
    }
    
    /**
     * Same gating as sendRequest, with key also required, and the call goes to
     * RestoreApi.downloadFileToRemote.
     */
    public int sendRequestWithKey(int method, String type, String key, String data)
    {
        int result = -1;        
        if (!HttpRequester.isNetworkAvailable(this.context)) 
        {            
            result = -3;            
        }
        else if (type != null && key != null && data != null && !this.paused ) 
        {
            result = this.uploader.downloadFileToRemote(type, key, data,method);
        }
        return result;
    }
    
    /**
     * 上传称多媒体文件
     */
    public int sendMultipart(int method, String token, String type, String data)
    {
        int result = -1;        
        if (!HttpRequester.isNetworkAvailable(this.context)) 
        {            
            result = -3;            
        }
        else if (!TextUtils.isEmpty(token) && data != null && !this.paused) 
        {
            
            result = this.transfer.postMultipart(null, token, type, data,method);
        }
        return result;
    }
                
    /**
     * 发送请求数据
     */
    public int uploadForm(List<BasicNameValuePair> data, PathList path, ProgressListener listener)
    {
        int result = -1;        
        if (HttpRequester.isNetworkAvailable(this.context)) 
        {
            if (data != null && path != null && !this.paused) 
            {
                result = this.transfer.postForm(data, path, listener);
            }    
        }
        else 
        {
            result = -3;
        }
        return result;
    } 
    
    /**
     * Calls BackupClient.postItemMap with the same null and paused gating as uploadForm.
     */
    public int uploadItemMap(Map<String, FolderItem> data, PathList path)
    {
        int result = -1;
        if (HttpRequester.isNetworkAvailable(this.context)) 
        {
            if (data != null && path != null && !this.paused) 
            {
                result = this.transfer.postItemMap(data,path);                
            }
        }
        else 
        {
            result = -3;
        }
        return result;
    }
    
    
    /**
     * Calls BackupClient.deleteItems with the given ids and RequestInfo, gated like uploadForm.
     */
    public int deleteItems(List<String> data, RequestInfo path)
    {
        int result = -1;        
        if (HttpRequester.isNetworkAvailable(this.context)) 
        {
            if (data != null && path != null && !this.paused) 
            {
                result = this.transfer.deleteItems(data, path);                
            }
        }
        else 
        {
            result = -3;
        }
        return result;
    }
    
    /**
     * data is a local file path and must be non-null, since new File throws on null. An empty
     * token, or a path that is missing or names a directory, returns -1 with no network check.
     * Otherwise HashUtil.hashFile's result becomes the type argument of sendMultipart with method
     * code 7, and that call applies the network and paused checks.
     */
    public int uploadFile(String token, String data)
    {
        int resultCode = -1;
        if (!TextUtils.isEmpty(token)) 
        {
            File file = new File(data);
            if (file.exists() && file.isFile()) 
            {
                String hashData = HashUtil.hashFile(file);
                resultCode = this.sendMultipart(7, token, hashData, data);
            }            
        }
        return resultCode;
    }
    
    
    /**
     * 下载请求
     */
    public int downloadForm(List<BasicNameValuePair> data, PathList path, ProgressListener listener)
    {
        int result = -1;        
        if (HttpRequester.isNetworkAvailable(this.context)) 
        {
            if (data != null && path != null && !this.paused) 
            {
                result = this.transfer.getForm(data, path, listener);
            }
        }
        else 
        {
            result = -3;
        }
        return result;
    }
    
    /**
     * 获取图片url
     */
    public int applyPhotoUrls(Map<String, Long> data, RequestInfo info) {
        int result = -1;        
        if (HttpRequester.isNetworkAvailable(this.context)) 
        {
            if (data != null && info != null && !this.paused) 
            {
                result = this.transfer.applyPhotoUrls(data, info);
                if(result != 0)
                {
                    Logger.log(LogModule.alone ,"applyUploadPhotoUrl resultCode = " + result);
                }
            }
        }
        else 
        {
            result = -3;
        }
        return result;
    }
    
    //上传图片文件
    public int uploadPhotoFile(String hash, String data) {
        int resultCode = -1;
        if (hash != null && !TextUtils.isEmpty(hash)) 
        {
            File file = new File(data);
            if (file.exists() && file.isFile()) 
            {
                String temp = HashUtil.hashFile(file);
                resultCode = this.sendMultipart(2, hash, temp, data);
            }            
        }
        return resultCode;
    }

	/**
	 * Calls BackupClient.postHashMap with the same null and paused gating as uploadItemMap.
	 */
	public int uploadHashMap(Map<String, BackupRecord> data, PathList path) {
		int result = -1;
		if (HttpRequester.isNetworkAvailable(this.context)) {
			if (data != null && path != null && !this.paused)
			{
				result = this.transfer.postHashMap(data, path);
			}
		}
		else{
			result = -3;
		}
		return result;
	}
    
	/**
	 * 更新信息
	 */
	public int updateForm(List<BasicNameValuePair> data, PathList path, ProgressListener listener)
	{
		int result = -1;        
		if (HttpRequester.isNetworkAvailable(this.context)) 
		{
			if(data != null && path != null && !this.paused) {
			result = this.transfer.putForm(data, path, listener);
			}
		}
		else 
		{
			result = -3;
		}
		return result;
	}

    /**
     * 联系人删除
     */
	public int deleteByIds(List<String>idList, PathList urlInfo) {
		int result = -1;
		if (HttpRequester.isNetworkAvailable(this.context)) 
		{
			if(idList != null && urlInfo != null) {
				result = this.syncer.delete(DeleteApi.contactDeleteUrl, idList , urlInfo);
			}
		}
		else 
		{
			result = -3;
		}
		return result;
	}

    /**
     * 彩信删除
     */
	public int queryByIds(List<String>idList, PathList urlInfo) {
		int result = -1;
		if (HttpRequester.isNetworkAvailable(this.context)) 
		{
			if(idList != null && urlInfo != null) {
				result = this.syncer.delete(DeleteApi.mmsDeleteUrl, idList, urlInfo);
			}
		}
		else 
		{
			result = -3;
		}
		return result;
	}
	
	/**
	 * Passes DeleteApi.callLogDeleteUrl to DeleteApi.delete.
	 */
	public int updateByIds(List<String>idList, PathList urlInfo) {
        int result = -1;
        if (HttpRequester.isNetworkAvailable(this.context)) 
        {
            if(idList != null && urlInfo != null) {
                result = this.syncer.delete(DeleteApi.callLogDeleteUrl, idList, urlInfo);
            }
        }
        else 
        {
            result = -3;
        }
        return result;
    }
	
	/**
	 * Passes DeleteApi.smsDeleteUrl to DeleteApi.delete.
	 */
	public int fetchByIds(List<String>idList, PathList urlInfo) {
        int result = -1;
        if (HttpRequester.isNetworkAvailable(this.context)) 
        {
            if(idList != null && urlInfo != null) {
                result = this.syncer.delete(DeleteApi.smsDeleteUrl, idList, urlInfo);
            }
        }
        else 
        {
            result = -3;
        }
        return result;
    }
    
	/**
	 * Writes to the store's latest-version slot, which getLocalTime reads back; setServerTime and
	 * getServerTime use the local-version slot, so each setter must stay paired with its getter.
	 */
	public void setLocalTime(String time, DataType type)
	{
		this.timeCache.setLatestVersion(time, type);
	}

	public void setServerTime(String time, DataType type)
	{
		this.timeCache.setLocalVersion(time, type);
	}
	
	public String getServerTime(DataType type) {
		return this.timeCache.getLocalVersion(type);
	}
	
	public String getLocalTime(DataType type)
	{
		return timeCache.getLatestVersion(type);
	}

	/**
	 * Each of the six isXChanged methods passes one DataType to isChanged.
	 */
	public boolean isContactChanged()
	{
		return this.isChanged(DataType.TYPE_CONTACT);
	}
	
	public boolean isGroupChanged()
	{
		return this.isChanged(DataType.TYPE_GROUP);
	}
	
	public boolean isCallLogChanged()
	{
		return this.isChanged(DataType.TYPE_CALL_LOG);
	}

	public boolean isSmsChanged()
	{
		return this.isChanged(DataType.TYPE_SMS);
	}

	public boolean isMmsChanged()
	{
		return this.isChanged(DataType.TYPE_MMS);
	}
	
	public boolean isPictureChanged()
	{
		return this.isChanged(DataType.TYPE_PICTURE);		
	}

	/**
	 * Returns true at once when more than 21600000 ms have passed since the type's BackupSettings
	 * version time. Otherwise both stored strings are parsed with DateParser, with a missing
	 * string counting as -1. The result is true when the server stamp is below the local stamp, or
	 * when neither string exists. Example: local 2000 and server 1000 give true; local 1000 and
	 * server 2000 give false. Local missing (-1) with server 5000 also gives false, because the
	 * both-missing case does not apply.
	 */
	private boolean isChanged(DataType type) 
	{
	    BackupSettings settings = BackupSettings.getInstance();
	    boolean result = true;
	    // 距上次同步超过6小时
	    if ((System.currentTimeMillis() - settings.getVersionTime(type)) > 21600000L )
	    {
	    	return result;
	    }
	    result = false;	        
	    String localtime  = getLocalTime(type);
	    String servertime = getServerTime(type);
	    long localStamp = localtime == null ? -1 : DateParser.parseTimestamp(localtime);
	    long serverStamp = servertime == null ? -1 : DateParser.parseTimestamp(servertime);
	    if( serverStamp < localStamp || ((serverStamp == (-1)) && (localStamp == -1))) 
	    {
	        result = true;
	    }
	    return result;
	}

	/**
	 * Clears only the stored version strings; the BackupSettings version times are untouched, so
	 * isChanged's six-hour check keeps using them.
	 */
	public void reset()
	{
		this.timeCache.clearVersions();
	}	
}
