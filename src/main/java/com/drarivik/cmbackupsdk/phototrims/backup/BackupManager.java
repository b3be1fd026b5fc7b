/*
 * Keeps the signed-in user's avatar, display name and storage quota in CmbSdkPrefs current, and
 * returns them to callers. sync decides whether an avatar refresh is due and hands the work to an
 * AvatarSyncTask, which calls back into updateUserInfo and syncAvatar. The shared syncing flag
 * keeps a second sync from starting while one runs. refresh and refreshSubscription fetch quota
 * through the account service, store it, and announce it with a broadcast. The lazily created
 * singleton reads BackupSdk.appContext in init, so that context must be set before first use.
 */
package com.drarivik.cmbackupsdk.phototrims.backup;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cleanmaster.security.util.NetworkUtil;
import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.phototrims.FacePathHelper;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.file.FileUtils;
import com.drarivik.user.core.account.AccountState;
import com.drarivik.user.core.account.QuotaInfo;
import com.drarivik.user.core.sdk.account.AccountService;
import com.drarivik.user.core.sdk.account.AccountServiceImpl;

import java.io.File;
import java.util.ArrayList;

public class BackupManager
{
	private static BackupManager instance = null;
	
	/**
	 * Set by sync and read later by updateUserInfo on the task's thread. It therefore holds the
	 * code from the most recent accepted sync call.
	 */
	String loginCode;
	private AccountService accountService;
	private Context context;
	CmbSdkPrefs settings;
	
	/**
	 * The running quota refresh thread, or null. QuotaRefreshThread clears it when its run ends.
	 */
	QuotaRefreshThread syncThread = null;
	/**
	 * True from the moment sync starts a task until AvatarSyncTask finishes or is cancelled. sync
	 * returns early while it is set.
	 */
	boolean syncing = false;

	private BackupManager()
	{
		init();
	}

	private void init()
	{
		context = BackupSdk.appContext;
		settings = CmbSdkPrefs.getInstance();
		accountService = AccountServiceImpl.getInstance(context);
	}

	public static synchronized BackupManager getInstance()
	{
		if (instance == null)
		{
			instance = new BackupManager();
		}
		return instance;
	}

	/**
	 * 获取头像地址
	 * @return 本地地址
	 */
	public String getAvatarPath()
	{
		// Returns the stored local path only if it names an existing regular file. Otherwise it
		// returns an empty string, never null.
		String avatarPath = settings.getPhototrimUserFaceLocalPath();
		if (!fileExists(avatarPath))
		{
			avatarPath = "";
		}
		return avatarPath;
	}

	/**
	 * 判断文件是否存在
	 * @param path 文件路径
	 * @return 是否存在
	 */
	private boolean fileExists(String path)
	{
		boolean result = false;
		if (!TextUtils.isEmpty(path))
		{
			final File file = new File(path);
			if (file.isFile() && file.exists())
			{
				result = true;
			}
		}
		return result;
	}

	/**
	 * 同步头像
	 * @param forceUser 是否强制请求
	 */
	public void sync(boolean forceUser, String loginCode)
	{
		// If a sync is already in flight, this call is dropped, including its loginCode.
		if (syncing)
		{
			return;
		}
		this.loginCode = loginCode;
		// A forced call skips the staleness checks in shouldSyncNow.
		boolean shouldSyncNow = forceUser ? true : shouldSyncNow();
		if (shouldSyncNow)
		{
			// The flag is set here, before the task starts, so a second call arriving before
			// doInBackground runs is also rejected.
			syncing = true;
			long lastTriggedSyncTime = System.currentTimeMillis();
			// The time is stamped when the sync is triggered, not when it completes. The 24-hour
			// window in shouldSyncNow therefore counts from the trigger, even if the sync fails.
			settings.setPhotoTrimLastDownloadUserAvatarTime(lastTriggedSyncTime);
			// 非强制请求时才更新用户信息
			boolean checkLocalTime = !forceUser;
			AvatarSyncTask task = new AvatarSyncTask(this);
			task.execute(checkLocalTime);
		}
	}

	/**
	 * 检查是否需要同步当前头像信息
	 * @return 头像地址为空且用户信息已过期则为true
	 * 		头像地址存在时: wifi下为true, 否则距上次同步超过24小时且网络可用则为true
	 */
	private boolean shouldSyncNow()
	{
		String userFace = settings.getPhototrimUserFace();
		boolean isAvatarStale = isSpaceStale();
		
		// With no avatar URL and user info less than three days old, neither case applies and the
		// result stays false.
		boolean needSync = false;
		// 1. 头像地址为空且用户信息已过期时同步
		if (TextUtils.isEmpty(userFace) && isAvatarStale)
		{
			needSync = true;
		}
		
		// 2. 如果缓存的头像存在
		else if (!TextUtils.isEmpty(userFace))
		{
			// 2.1 wifi下直接同步
			if (NetworkUtil.isWifiConnected(context))
			{
				needSync = true;
			}

			// 2.2 否则距上次同步超过24小时且网络可用时同步
			else 
			{
				long lastTriggedSyncTime = settings.getPhotoTrimLastDownloadUserAvatarTime();
				long now = System.currentTimeMillis();
				// Example: a trigger 25 hours ago gives 90,000,000 ms, which is above 86,400,000,
				// so a sync runs if any network is up. abs also treats a stored time in the future
				// as elapsed.
				boolean isLargerThan24Hours = Math.abs(now - lastTriggedSyncTime) > 86400000L;
				boolean networkAvailable = NetworkUtil.isNetworkAvailable(context);
				needSync = isLargerThan24Hours && networkAvailable;
			}
		}

		return needSync;
	}

	private void sendAvatarDownloadBroadcast() 
	{
		// Broadcast failures are only logged, so they cannot interrupt the avatar or quota update
		// that led to them.
		try
		{
			Intent i = new Intent();
	    	i.setAction("com.cleanmaster.phototrims.action.ACTION_USER_AVATAR_DOWNLOAD_SUCCESS");
	    	context.sendBroadcast(i);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void sendSpaceUpdateBroadcast()
	{
		try
		{
			Intent intent = new Intent("com.cleanmaster.phototrims.action.ACTION_USER_UPDATE_SPACE_SUCCESS");
			context.sendBroadcast(intent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private boolean isSpaceStale()
	{
		boolean result = false;
		
		// Info is stale when the last update is more than 259,200,000 ms from now in either
		// direction. For example, an update four days ago makes it stale.
		long updateSpaceTime = settings.getPhotoTrimLastUpdateUserInfoTime();
		long now = System.currentTimeMillis();
		// 3天
		result = Math.abs(updateSpaceTime - now) > 259200000L;
		
		return result;
	}

	/**
	 * 更新用户信息
	 */
	final void updateUserInfo()
	{
		AccountState accountState = new AccountState();
		String name = settings.getPhototrimAccountName();
		String oauth2 = settings.getPhototrimToken();
		int type = settings.getPhototrimAccountType();
		// Logs in again with the stored account name, token and type plus the loginCode captured
		// by sync. Account fields are copied into prefs only when the returned state is 0.
		int state = accountService.loginWithCode(
				accountState, name, oauth2, type, loginCode);
		if (0 == state)
		{
			String displayName = accountState.getNickname();
			// A blank nickname leaves the previous display name in place.
			if (!TextUtils.isEmpty(displayName))
			{
				CmbSdkPrefs.getInstance().setPhototrimDisplayName(displayName);
			}
			// The avatar URL is stored even when empty. An empty URL makes the following
			// syncAvatar delete the local face file.
			CmbSdkPrefs.getInstance().setPhototrimUserFace(
					accountState.getAvatarUrl());
			CmbSdkPrefs.getInstance().setPhototrimEmailVerified(
					accountState.getProductType());
			
			CmbSdkPrefs.getInstance().setPhototrimSpaceQuota(accountState.getExpireTime());
			CmbSdkPrefs.getInstance().setPhototrimSpaceLeftSize(accountState.getRenewTime());
			CmbSdkPrefs.getInstance().setPhototrimSecureKey(accountState.getOrderId());
		}
	}

	/**
	 * 获取空间配额
	 * @return 总空间
	 */
	public long getSpaceQuota()
	{
		return CmbSdkPrefs.getInstance().getPhototrimSpaceQuota();
	}
	
	/**
	 * 获取剩余空间
	 * @return 剩余空间
	 */
	public long getSpaceLeftSize()
	{
		return CmbSdkPrefs.getInstance().getPhototrimSpaceLeftSize();
	}

	/**
	 * 同步头像
	 */
	final void syncAvatar()
	{
		// Reads the URL that updateUserInfo may have just written in the same task.
		String avatarHttpAddress = settings.getPhototrimUserFace();
		if (TextUtils.isEmpty(avatarHttpAddress))
		{
			// 如果网络地址为空需要清空本地头像
			final String filePath = FacePathHelper.getFacePath(context);
			if (!TextUtils.isEmpty(filePath))
			{
				FileUtils.deleteFile(filePath);
			}
		}
		else
		{
			final String filePath = FacePathHelper.getFacePath(context);
			// When FacePathHelper gives no path, nothing is downloaded and the stored local path
			// is left as it was.
			if (!TextUtils.isEmpty(filePath))
			{
				// checkUserOther receives the local face path and the URL. A result of 0 is
				// treated as success, which records the path and broadcasts.
				int result = accountService.checkUserOther(filePath, avatarHttpAddress);
				if (0 == result)
				{
					settings.setPhototrimUserFaceLocalPath(filePath);
					sendAvatarDownloadBroadcast();
				}
				else
				{
					// Any other result clears the stored path, so getAvatarPath then returns an
					// empty string.
					settings.setPhototrimUserFaceLocalPath(null);
				}
			}
		}
	}

	/**
	 * 获取用户姓名
	 * @return 用户姓名
	 */
	public String getUserName()
	{
		// Falls back from display name to account name to an empty string, so the result is never
		// null.
		String userName = CmbSdkPrefs.getInstance().getPhototrimDisplayName();
		if (TextUtils.isEmpty(userName))
		{
			userName = CmbSdkPrefs.getInstance().getPhototrimAccountName();
			if (TextUtils.isEmpty(userName))
			{
				userName = "";
			}
		}
		return userName;
	}

	/**
	 * 刷新配额
	 * @param forceRefresh 是否强制刷新
	 */
	public void refresh(boolean forceRefresh)
	{
		// 如果已经在刷新则直接返回
		if (syncThread != null && syncThread.isAlive())
		{
			return;
		}

		// A forced refresh runs refreshQuota on a new QuotaRefreshThread. Otherwise it runs on the
		// caller's thread, and exceptions are logged, not thrown.
		if (forceRefresh)
		{
			syncThread = new QuotaRefreshThread(this);
			syncThread.start();
		}
		else
		{
			try
			{
				refreshQuota();
			}
			catch (Exception e)
			{
				Logger.error(LogModule.pay, e.getMessage());
			}
		}
	}

	public void refreshSubscription()
	{
		if (accountService != null)
		{
			String accountName = settings.getPhototrimAccountName();
			String token = settings.getPhototrimToken();
			// Unlike refreshQuota, this requires both values to be non-empty, not just non-null.
			if (!TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(token))
			{
				QuotaInfo info = new QuotaInfo();
				int result = accountService.requestWithCallback(accountName,
						token, info);
				Logger.info(LogModule.userother, "updateSubscription result = "
						+ result);
				if (result == 0)
				{
					// On success, the QuotaInfo filled in by the request is stored and broadcast.
					saveQuota(info.getQuota(), info.getLeftSize());
				}
				else
				{
					// A result of -28008 sets the wallet-pay-out-of-time flag. Every failed result
					// then falls back to the same id query that refreshQuota uses.
					if (result == -28008)
					{
						settings.setKeyGoogleWalletPayOutOfTime(true);
					}
					ArrayList<Long> ids = new ArrayList<Long>();
					accountService.submitIds(ids, accountName, token);
					// Index 0 is taken as the total quota and index 1 as the space left. With
					// fewer than two entries, nothing is saved and no broadcast is sent.
					if (ids.size() >= 2)
					{
						long quota = ids.get(0).longValue();
						long leftSize = ids.get(1).longValue();
						Logger.info(LogModule.userother, " user quota = " + quota
								+ " leftSize = " + leftSize);
						saveQuota(quota, leftSize);
					}
				}
			}
		}
	}

	private void saveQuota(long quota, long leftSize)
	{
		// Both values are stored before the broadcast, so receivers that read prefs see the new
		// pair.
		CmbSdkPrefs.getInstance().setPhototrimSpaceQuota(quota);
		CmbSdkPrefs.getInstance().setPhototrimSpaceLeftSize(leftSize);
		sendSpaceUpdateBroadcast();
	}

	final void refreshQuota()
	{
		// 刷新配额信息
		if (accountService != null)
		{
			String accountName = CmbSdkPrefs.getInstance()
					.getPhototrimAccountName();
			String token = CmbSdkPrefs.getInstance().getPhototrimToken();
			// Only null is rejected here, so empty strings still reach submitIds.
			if (accountName != null && token != null)
			{
				ArrayList<Long> ids = new ArrayList<Long>();
				accountService.submitIds(ids, accountName, token);
				// 存储总空间和剩余空间
				if (ids.size() >= 2)
				{
					CmbSdkPrefs.getInstance().setPhototrimSpaceQuota(ids.get(0));
					CmbSdkPrefs.getInstance().setPhototrimSpaceLeftSize(ids.get(1));
				}
				// The broadcast is sent even when fewer than two ids came back and prefs were left
				// unchanged.
				sendSpaceUpdateBroadcast();
			}
		}
	}
}
