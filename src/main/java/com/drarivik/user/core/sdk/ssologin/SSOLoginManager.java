/*
 * Finds other installed apps that answer the SSO check broadcast and keeps only those signed with
 * the same certificate as this app. It binds to each one's SSOLoginService and reads login data
 * over Binder. getLoginInfoItems collects items with one entry per account name, and
 * hasOtherLoginInfo stops after the first package that returns usable data. Both methods bind one
 * package at a time and block the calling thread on a CountDownLatch for up to 4500 ms per
 * package. Service connection callbacks arrive on the main thread, so calling either method there
 * would make every wait time out.
 */
package com.drarivik.user.core.sdk.ssologin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.RemoteException;

import com.drarivik.user.callback.Logger;
import com.drarivik.user.core.UserConfig;
import com.drarivik.user.core.common.util.StringUtils;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SSOLoginManager {

	/**
	 * 获取单点登录信息
	 */
	public static List<SSOLoginInfoItem> getLoginInfoItems(final Context context)
	{
		// Returned as is on every early exit; 2 is only an initial capacity. This list is also the
		// lock shared with the binder callbacks.
		List<SSOLoginInfoItem> items = new ArrayList<SSOLoginInfoItem>(2);
		if(null == context)
		{
			Logger.error("login", "get null == context");
			return items;
		}
		
		final PackageManager pm = context.getPackageManager();
		if(null == pm)
		{
			Logger.error("login", "get null == pm");
			return items;
		}
		
		// Every package that declares a receiver for this action is a candidate, which is why
		// LoginCheckReceiver exists.
		final List<ResolveInfo> pkInfoList = pm.queryBroadcastReceivers(new Intent("com.drarivik.user.ssocheck"), 0);
		if(null == pkInfoList || pkInfoList.size() <= 0)
		{
			Logger.error("login", "get null == pkInfoList");
			return items;
		}
		
		final int size = pkInfoList.size();
		// Account names already added, used to keep one item per account; only touched while
		// holding the items lock.
		final ArrayList<String> nameList = new ArrayList<String>(size);
		Logger.error("login", "get ssologin package size= " + size);
		for (int i = 0; i < size; i++){
			ResolveInfo info = pkInfoList.get(i);
			if(null == info)
			{
				continue;
			}
			
			String pkName = null;
			// The package name comes from activityInfo, falling back to its applicationInfo when
			// the direct field is null; entries that yield neither are skipped.
			if(null != info.activityInfo)
			{
				pkName = info.activityInfo.packageName;
			}
			if(null == pkName && null != info.activityInfo && null != info.activityInfo.applicationInfo)
			{
				pkName = info.activityInfo.applicationInfo.packageName;
			}
			
			if(null == pkName)
			{
				continue;
			}
			
			// This app's own service is skipped, so only other apps' sessions are returned.
			if(pkName.equals(context.getPackageName()))
			{
				Logger.error("login", "get ssologin package is self");
				continue;
			}
			// Only packages whose signing certificates match this app's are contacted; any other
			// checkSignatures result skips the package.
			if(pm.checkSignatures(context.getPackageName(), pkName) != PackageManager.SIGNATURE_MATCH)
			{
				continue;
			}
			
			Intent intent = new Intent();
			// The service class name is fixed, so each participating app must expose its service
			// under exactly this name.
			intent.setClassName(pkName, "com.drarivik.user.core.sdk.ssologin.SSOLoginService");
			// Released by either callback, which ends the wait below early.
			CountDownLatch connectSignal = new CountDownLatch(1);
			ServiceConnection conn = new ServiceConnection() {
				// If the remote process dies before the data is read, the latch is still released,
				// so the loop does not wait out the full timeout.
				@Override
				public void onServiceDisconnected(final ComponentName className) {
					try {
						Logger.error("login", "get bind disconnected");
						context.unbindService(this);// 取消绑定的引导服务
					} 
					catch (Exception ex) {
					} 
					catch (Error e) {
					} 
					finally {
						connectSignal.countDown();
					}
				}

				@Override
				public void onServiceConnected(final ComponentName name, final IBinder service) {
					try {
						// Each getter below is a separate blocking Binder call; an exception from
						// any of them drops the whole item.
						final ISSOLogin loginService = SSOLoginStub.asInterface(service);
						SSOLoginInfoItem item = new SSOLoginInfoItem();
						item.setAppId(loginService.getAppId());
						item.setAccountName(loginService.getAccountName());
						item.setLoginType(loginService.getLoginType());
						item.setUserId(loginService.getUserId());
						item.setNickname(loginService.getNickname());
						item.setPackageName(loginService.getPackageName());
						item.setSignature(loginService.getSignature());
						item.setToken(loginService.getToken());
						item.setIcon(loginService.getIcon());

						// Items without an account name or token are discarded, but the finally
						// block still unbinds and releases the latch.
						if(StringUtils.isEmpty(item.getAccountName()) || StringUtils.isEmpty(item.getToken()))
						{
							Logger.error("login", "get ssologin accountname or token == null");
							return;
						}
						
						// The lock is needed because this callback runs on a different thread from
						// the loop that later copies items.
						synchronized (items)
						{
							//相同账号只返回一个
							if(nameList.contains(item.getAccountName()))
							{
								return;
							}
							
							items.add(item);
							nameList.add(item.getAccountName());
						}
					}
					catch (RemoteException re) {
						Logger.error("login", "get ssologin e = " + re.getMessage());
					}
					catch (Exception ex) {
						Logger.error("login", "get ssologin e = " + ex.getMessage());
					}
					finally {
						try {
							// Unbinding as soon as the data is read releases the auto-created
							// binding to the remote service.
							context.unbindService(this);// 取消绑定的引导服务
						} 
						catch (Exception e) {
						} 
						catch (Error e) {
						}
						connectSignal.countDown();
					}
				}
			};

			// BIND_AUTO_CREATE starts the remote service if it is not running. A false return
			// means no callback will come, so the latch is not awaited.
			boolean bindSuccess = context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
			if(bindSuccess)
			{
				try
				{
					// Packages are handled one after another, so three candidates that never
					// answer block the call for about 3 × 4500 = 13500 ms. On timeout the binding
					// is dropped so that a late connection is not left open.
					if(!connectSignal.await(4500, TimeUnit.MILLISECONDS))
					{
						unbindQuietly(context, conn);
					}
				}
				catch (InterruptedException ex)
				{
					// An interrupt drops the current binding, restores the interrupt flag and
					// stops scanning, and whatever was already collected is returned.
					unbindQuietly(context, conn);
					Thread.currentThread().interrupt();
					break;
				}
			}
			else
			{
				Logger.error("login", "get ssologin bind fail pkName= " + pkName);
			}
		}
		
		final List<SSOLoginInfoItem> result;
		// The copy is taken under the lock so the returned list is detached from the list the
		// callbacks write to.
		synchronized (items)
		{
			Logger.info("login", "get ssologin result size = " + items.size());
			result = new ArrayList<SSOLoginInfoItem>(items);
		}
		
		return result;
	}

	/**
	 * Unbinding a connection that is no longer bound throws IllegalArgumentException. This helper
	 * swallows it, since both a callback and the timeout path may unbind the same connection.
	 */
	private static void unbindQuietly(final Context context, final ServiceConnection conn)
	{
		try
		{
			context.unbindService(conn);
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * 是否有其它有效的单点登录信息
	 */
	public static boolean hasOtherLoginInfo(final Context context)
	{
		// Returns true when at least one other same-signed app's service reports a non-empty app
		// id, account name and token.
		boolean hasOtherInfo = false;
		if(null == context)
		{
			Logger.info("login", "has null == context");
			return hasOtherInfo;
		}
		
		final PackageManager pm = context.getPackageManager();
		if(null == pm)
		{
			Logger.error("login", "has null == pm");
			return hasOtherInfo;
		}
		
		final List<ResolveInfo> pkInfoList = pm.queryBroadcastReceivers(new Intent("com.drarivik.user.ssocheck"), 0);
		if(null == pkInfoList || pkInfoList.size() <= 0)
		{
			Logger.error("login", "has null == pkInfoList");
			return hasOtherInfo;
		}
		
		// Becomes non-empty once any service reports complete data; the callback uses it as a flag
		// set from another thread.
		final ArrayList<Boolean> results = new ArrayList<Boolean>(1);
		final int size = pkInfoList.size();
		Logger.error("login", "has ssologin package size= " + size);
		for (int i = 0; i < size; i++){
			// Stops scanning as soon as one package has produced a usable result.
			if(results.size() > 0)
			{
				break;
			}
			
			ResolveInfo info = pkInfoList.get(i);
			if(null == info)
			{
				Logger.info("login", "has null == info");
				continue;
			}
			
			String pkName = null;
			if(null != info.activityInfo)
			{
				pkName = info.activityInfo.packageName;
			}
			if(null == pkName && null != info.activityInfo && null != info.activityInfo.applicationInfo)
			{
				pkName = info.activityInfo.applicationInfo.packageName;
			}
			
			if(null == pkName)
			{
				Logger.info("login", "has null == pkName");
				continue;
			}
			
			if(pkName.equals(context.getPackageName()))
			{
				Logger.error("login", "has pkName is self");
				continue;
			}
			if(pm.checkSignatures(context.getPackageName(), pkName) != PackageManager.SIGNATURE_MATCH)
			{
				continue;
			}
			
			Intent intent = new Intent();
			intent.setClassName(pkName, "com.drarivik.user.core.sdk.ssologin.SSOLoginService");
			CountDownLatch connectSignal = new CountDownLatch(1);
			ServiceConnection conn = new ServiceConnection() {
				@Override
				public void onServiceDisconnected(final ComponentName className) {
					try {
						Logger.error("login", "has bind disconnected");
						context.unbindService(this);// 取消绑定的引导服务
					} 
					catch (Exception ex) {
					} 
					catch (Error e) {
					} 
					finally {
						connectSignal.countDown();
					}
				}

				@Override
				public void onServiceConnected(final ComponentName name, final IBinder service) {
					try {
						final ISSOLogin loginService = SSOLoginStub.asInterface(service);
						SSOLoginInfoItem item = new SSOLoginInfoItem();
						// Only the fields needed for the check are fetched. App id, account name
						// and token must all be non-empty; the user id is read but not tested.
						item.setAppId(loginService.getAppId());
						item.setAccountName(loginService.getAccountName());
						item.setUserId(loginService.getUserId());
						item.setToken(loginService.getToken());

						boolean appIdNull = StringUtils.isEmpty(item.getAppId());
						boolean accountNull = StringUtils.isEmpty(item.getAccountName());
						boolean tokenNull = StringUtils.isEmpty(item.getToken());
						if(appIdNull || accountNull || tokenNull)
						{
							Logger.error("login", "has other info appIdNull = "
									+ appIdNull + " accountNull = " + accountNull + " tokenNull = " + tokenNull);
							return;
						}
						results.add(true);
					}
					catch (RemoteException ex) {
						Logger.error("login", "has e= " + ex.getMessage());
					}
					catch (Exception ex) {
						Logger.error("login", "has e= " + ex.getMessage());
					}
					finally {
						try {
							context.unbindService(this);// 取消绑定的引导服务
						} 
						catch (Exception e) {
						} 
						catch (Error e) {
						}
						connectSignal.countDown();
					}
				}
			};

			boolean bindSuccess = context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
			if(bindSuccess)
			{
				try
				{
					// Waits up to 4500 ms. Unlike getLoginInfoItems, a timeout or interrupt simply
					// moves on to the next package, and the binding is left to the callbacks to
					// release.
					connectSignal.await(4500, TimeUnit.MILLISECONDS);
				}
				catch (InterruptedException ex)
				{
				}
			}
			else
			{
				Logger.error("login", "has bindSuccess = false pkName = " + pkName);
			}
		}
		
		if(results.size() > 0)
		{
			hasOtherInfo = true;
		}
		else
		{
			hasOtherInfo = false;
		}
		
		Logger.info("login", "hasOtherInfo = " + hasOtherInfo);
		
		return hasOtherInfo;
	}

	/**
	 * 获取字节数组的md5值
	 */
	public static String toMd5Hex(byte[] byteArray) {
		byte[] md5Byte = null;
		// Returns null for null or empty input or when MD5 is unavailable; otherwise it returns a
		// lowercase 32-character hex string, since the digest is 16 bytes.
		if (byteArray == null || byteArray.length < 1) {
			return null;
		}

		java.security.MessageDigest md5 = null;
		try {
			md5 = java.security.MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		if (md5 == null) {
			return null;
		}

		md5.update(byteArray);
		md5Byte = md5.digest();

		if (md5Byte == null || md5Byte.length <= 0) {
			return null;
		}

		StringBuilder md5String = new StringBuilder(md5Byte.length * 2);

		for (byte value : md5Byte) {
			// Masking with 0xff turns negative bytes into 0–255, and single digits are padded, so
			// byte -1 becomes "ff" and byte 10 becomes "0a".
			String value2 = Integer.toHexString(value & 0xff);
			if (value2.length() < 2) {
				md5String.append("0");
			}
			md5String.append(value2);
		}

		return md5String.toString();
	}

	/**
	 * app的签名md5
	 */
	public static String getSignatureMd5(Context context) {
		PackageInfo pi = null;

		// The package named by context is looked up through the PackageManager of
		// UserConfig.appContext. Every failure path here returns an empty string, while toMd5Hex
		// itself can still return null.
		final PackageManager pm = UserConfig.appContext.getPackageManager();
		if (pm == null) {
			return "";
		}

		try {
			pi = pm.getPackageInfo(context.getPackageName(), 64);

			Signature[] signs = pi.signatures;
			if (signs == null) {
				return "";
			}

			int signsLength = signs.length;
			if (signsLength < 1) {
				return "";
			}

			// Only the first signature that yields bytes is hashed; any further signatures of a
			// multi-signed package are ignored.
			for (int i = 0; i < signsLength; i++) {
				byte[] byteArray = signs[i].toByteArray();
				if (byteArray != null) {
					return toMd5Hex(byteArray);
				}
			}
		} catch (NameNotFoundException e) {
			return "";
		} catch (Exception e) {
			return "";
		}

		return "";
	}
}
