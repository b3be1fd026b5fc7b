/*
 * Holds one process-wide AccountState and reads its fields through getters that return null, or 0
 * for the level, when the state is null. Callers replace the whole state with setState. The avatar
 * URL is URL-decoded as UTF-8, and the bitmap is loaded from that decoded path.
 */
package com.drarivik.user.core.account;

import android.graphics.Bitmap;

import com.drarivik.user.core.common.util.BitmapUtils;

import java.net.URLDecoder;

public class AccountSession {
	/**
	 * Created lazily on the first getInstance call.
	 */
	private static AccountSession instance = null;
	// All those member's nullable
	private AccountState state = new AccountState();

	private AccountSession() {

	}

	// Use synchronized to make it thread-safe
	public synchronized static AccountSession getInstance() {
		if (instance == null) {
			instance = new AccountSession();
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
				// For example, "a%20b" becomes "a b"; if decoding throws, the stored value is
				// returned unchanged.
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
		// Passing null is allowed and makes every getter fall back to its default.
		this.state = state;
	}
}
