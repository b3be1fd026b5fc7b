/*
 * Resolves the app's channel id: a stored preference wins, else the first line of the bundled
 * asset "cn", else "10", and whichever is chosen is written back to preferences so later calls
 * return it directly. isSpecialChannel compares that id against two fixed values.
 */
package ks.cm.antivirus.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import ks.cm.antivirus.common.utils.IoUtils;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;

public class ChannelHelper {
	private static final HashMap<String, Integer> channelIdMap = new HashMap<String, Integer>();

	static {
		channelIdMap.put("cm_pri_0110", 300047);
		channelIdMap.put("cm_contact_backup_0114", 300048);
		channelIdMap.put("cm_scan_applock_1105", 300049);
		channelIdMap.put("cm_result_0429", 300050);
		channelIdMap.put("cm_result_0114", 300051);
		channelIdMap.put("cml_sms_0202", 300052);
		channelIdMap.put("applocksdk_main_com.cleanmaster.mguard", 300053);
		channelIdMap.put("applocksdk_com.cleanmaster.mguard", 300054);
		channelIdMap.put("cm_wifipri_20150723", 400001);
		channelIdMap.put("cm_wificlean_20150723", 400002);
	}

	public static String cachedChannelId = null;
	public static String cachedCountryCode = null;

	/**
	 * Example: with no stored id and an asset line " 300158 ", the trimmed value is cached, saved
	 * and returned, so isSpecialChannel then returns true.
	 */
	public static String getChannelId() {
		String channelId = GlobalPref.getInstance().getString("channel_id", null);
		if (TextUtils.isEmpty(channelId)) {
			// The asset is read only while the cache is null; a null read leaves it null, but the
			// saved fallback stops later calls from reaching this branch.
			if (cachedChannelId == null) {
				cachedChannelId = readChannelFromAsset("cn");
			}
			channelId = cachedChannelId;
			if (TextUtils.isEmpty(channelId)) {
				channelId = "10";
			}
			GlobalPref.getInstance().putString("channel_id", channelId);
		}
		return channelId;
	}

	@SuppressWarnings("resource")
	private static String readChannelFromAsset(String fileName) {
		InputStream fis = null;
		InputStreamReader inputReader = null;
		BufferedReader reader = null;
		String channel = null;
		Context context = MobileDubaApplication.getInstance();
		if (context != null) {
			AssetManager assets;
			try {
				assets = context.getAssets();
				channel = "";
			} catch (NullPointerException e) {
				e.printStackTrace();
				return channel;
			}
			try {
				fis = assets.open(fileName);
				if (fis != null) {
					inputReader = new InputStreamReader(fis);
					reader = new BufferedReader(inputReader, 32);
					channel = reader.readLine();
					if (channel != null) {
						channel = channel.trim();
					}
				}
			} catch (IOException e) {
			} finally {
				IoUtils.closeQuietly(reader);
				IoUtils.closeQuietly(inputReader);
				IoUtils.closeQuietly(fis);
			}
		}
		return channel;
	}

	public static boolean isSpecialChannel() {
		String channelId = getChannelId();
		return "300158".equals(channelId) || "300162".equals(channelId);
	}
}
