package com.drarivik.user.core.account;

import android.graphics.Bitmap;

import com.drarivik.user.core.common.util.BitmapUtils;

import java.net.URLDecoder;

public class AccountManager2 {
	private static AccountManager2 instance = null;
	// All those member's nullable
	private AccountState state = new AccountState();

	private AccountManager2() {

	}

	// Use synchronized to make it thread-safe
	public synchronized static AccountManager2 getInstance() {
		if (instance == null) {
			instance = new AccountManager2();
		}
		return instance;
	}

	public int getLevel() {
		return (state == null) ? 0 : state.getLevel();
	}

	public String getToken() {
		return (state == null) ? null : state.getToken();
	}

	public String getNickname() {
		return (state == null) ? null : state.getNickname();
	}

	public String getUserName() {
		return (state == null) ? null : state.getUserName();
	}

	public Bitmap getAvatarBitmap() {
		String path = getAvatarUrl();
		if (path != null) {
			return BitmapUtils.loadThumbnail(path, 400);
		}
		return null;
	}

	public String getAvatarUrl() {
		String path = (state == null) ? null : state.getAvatarUrl();
		try {
			if (path != null) {
				path = URLDecoder.decode(path, "utf-8");
			}
		} catch (Exception e) {
		}
		return path;
	}

	public String getUid() {
		return (state == null) ? null : state.getUid();
	}

	public void setState(AccountState state) {
		this.state = state;
	}
}
