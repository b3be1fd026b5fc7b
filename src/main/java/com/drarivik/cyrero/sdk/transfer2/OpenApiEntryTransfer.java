/*
 * Moves key/value entries between the cloud service and the local EntryCache. The constructor
 * configures one CloudFileClient from the credentials. upload sends an entry and, on success,
 * refreshes its row if it is already cached. download either answers from the cache alone or
 * fetches from the network and caches the result. Each method returns 0 on success, -100100 for a
 * null entry where it checks for one, and otherwise the converted network code.
 */
package com.drarivik.cyrero.sdk.transfer2;

import android.content.Context;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.backup.BusinessParams;
import com.drarivik.cyrero.sdk.backup.CloudFileClient;
import com.drarivik.cyrero.sdk.http.request.FileTask;
import com.drarivik.cyrero.sdk.http.request.StreamTask;
import com.drarivik.cyrero.sdk.cloud.auth.Credentials;
import com.drarivik.cyrero.sdk.cache.EntryCache;
import com.drarivik.cyrero.sdk.cloud.util.ErrorCodeConverter;

public class OpenApiEntryTransfer implements EntryTransfer {
	private Context context = null;
	private CloudFileClient client = null;

	/**
	 * Rejects a null context or null credentials before any field is assigned.
	 */
	public OpenApiEntryTransfer(Context context, Credentials credentials) {
		if (context == null || credentials == null) {
			throw new IllegalArgumentException("Context and IAccountInfo cannnot be null");
		}
		this.context = context;
		client = new CloudFileClient(context);
		client.setUser(credentials.getUserId());
		client.setToken(credentials.getToken());
		client.setChannel(credentials.getAppId());
		client.setSecret(credentials.getAppSecret());
	}
	
	@Override
	public int upload(long tid, EntryInfo entry) {
		Logger.info(LogModule.openapi, "uploadEntry begin");
		
		int retCode = uploadInternal(tid, entry);

		Logger.info(LogModule.openapi, "uploadEntry end, retcode = " + retCode);

		return retCode;
	}

	private int uploadInternal(long tid, EntryInfo entry) {
		Logger.info(LogModule.openapi, "uploadEntryInternal begin");
		
		int retCode = 0;
		if (entry != null) {
		    StreamTask<BusinessParams> task = new StreamTask<BusinessParams>();
		    task.setResult(new BusinessParams(String.valueOf(tid),
		            entry.getKey(), entry.getValue()));
		    retCode = client.uploadBusiness(task);
		    retCode = ErrorCodeConverter.convertNetworkErrorCode(retCode);
		} else {
			retCode = -100100;
		}

		// On success the cache is saved with nonExist true, so a key that was never cached is not
		// added, while a stale value for a known key is replaced.
		if (retCode == 0) {
			EntryCache.getInstance(context).saveEntry(tid, entry, true);
		}
		Logger.info(LogModule.openapi, "uploadEntryInternal end, retcode = " + retCode);

		return retCode;
	}

	@Override
    public int download(long tid, boolean queryCache, EntryInfo entry) {
		Logger.info(LogModule.openapi, "downloadEntry begin, tid = " + tid + " queryCache = " + queryCache);
		
		int retCode = 0;
		// Cache mode never contacts the server and returns 0 even on a miss; a miss shows up only
		// as a null value on the entry.
		if (queryCache) {
			if (entry != null) {
				EntryInfo inf = EntryCache.getInstance(context).queryEntry(tid, entry.getKey());
			    if (inf != null) {
			    	entry.setValue(inf.getValue());
				} else {
					entry.setValue(null);
				}
			} else {
				retCode = -100100;
			}
		} else {
			retCode = downloadInternal(tid, entry);
		}
		Logger.info(LogModule.openapi, "downloadEntry begin, retCode = " + retCode);

		return retCode;
	}

	private int downloadInternal(long tid, EntryInfo entry) {
		Logger.info(LogModule.openapi, "downloadEntryInternal begin, tid = " + tid);
		
		int retCode = 0;
		if (entry != null) {
			Logger.info(LogModule.openapi, "downloadEntryInternal: entry key= " + entry.getKey()
			        + " entry value= " + entry.getValue());
		    FileTask<BusinessParams> task = new FileTask<BusinessParams>();
		    // The entry's current value is sent along with tid and key; after a successful call
		    // the downloaded text replaces it.
		    task.setResult(new BusinessParams(String.valueOf(tid),
		            entry.getKey(), entry.getValue()));
		    StringBuffer buffer = new StringBuffer();
		    retCode = client.downloadBusiness(task, buffer);
		    retCode = ErrorCodeConverter.convertNetworkErrorCode(retCode);
		
			if (retCode == 0) {
				entry.setValue(buffer.toString());
				// nonExist is false here, so a successful download adds the key to the cache if it
				// is missing. Later uploads of that key will then refresh the cached value.
				EntryCache.getInstance(context).saveEntry(tid, entry, false);
			}
		} else {
			retCode = -100100;
		}

		Logger.info(LogModule.openapi, "downloadEntryInternal end, retCode = " + retCode);

		return retCode;
	}
}
