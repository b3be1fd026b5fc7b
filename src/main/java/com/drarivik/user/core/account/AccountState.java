/*
 * Keeps the current account's state in memory. updateFrom copies a server AccountInfo into these
 * fields, filling nickname and avatar from caller-given fallback values when the server supplies
 * none. The setters then let single fields be changed afterwards. The account level is not part of
 * AccountInfo and comes in as a separate argument.
 */
package com.drarivik.user.core.account;

import android.text.TextUtils;

public class AccountState {
	private int level;
	private String token;
	private String nickname;
	private String userName;
	private String avatarUrl;
	private String uid;
	
	private int productType;
	private long expireTime;
	private long renewTime;
	private String orderId;
	private long quotaSize;
	private boolean autoRenew;
	private boolean cancelled;
	
	public void updateFrom(AccountInfo info, String weibo_name,
			String weibo_face, int accountLevel) {
		// A null info leaves every field, level included, exactly as it was.
		if (null != info) {
			level = accountLevel;
			token = info.getToken();
			// A null or empty server nickname falls back to weibo_name: "" gives weibo_name, while
			// "Ann" is kept.
			if (!TextUtils.isEmpty(info.getNickname())) {
				nickname = info.getNickname();
			} else {
				nickname = weibo_name;
			}

			userName = info.getUserName();
			
			// Unlike the nickname, only null triggers the fallback here, so an empty avatar URL
			// from the server is stored as "".
			if (info.getAvatarUrl() != null) {
				avatarUrl = info.getAvatarUrl();
			} else {
				avatarUrl = weibo_face;
			}
			uid = info.getUid();
			productType = info.getProductType();
			// getExpireTime and getRenewTime return Long and are unboxed into the long fields
			// here.
			expireTime = info.getExpireTime();
			renewTime = info.getRenewTime();
			orderId = info.getOrderId();
			quotaSize = info.getQuotaSize();
			autoRenew = info.isAutoRenew();
			cancelled = info.isCancelled();
		}
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getProductType() {
		return productType;
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}

	public long getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	public long getRenewTime() {
		return renewTime;
	}

	public void setRenewTime(long renewTime) {
		this.renewTime = renewTime;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
