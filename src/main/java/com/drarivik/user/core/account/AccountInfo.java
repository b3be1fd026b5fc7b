/*
 * Holds one account's data as a server result. Because it extends ApiResult, it also carries that
 * base type's error code and message alongside login, profile and subscription values. Every field
 * starts as null, zero or false and changes only through its setter. AccountState.updateFrom reads
 * these values through the getters to copy them.
 */
package com.drarivik.user.core.account;

import com.drarivik.user.core.b.model.ApiResult;

public class AccountInfo extends ApiResult {
	private String userName = null;
	private String token = null;
	
	private String avatarUrl = null;
	private String nickname = null;
	private String uid = null;
	
	/**
	 * Product type kept as an int code; it stays 0 until setProductType runs.
	 */
	private int productType = 0;
	private long expireTime = 0L;
	private long renewTime = 0L;
	private String orderId = null;
	
	private long quotaSize = 0L;
	private boolean autoRenew = false;
	private boolean cancelled = false;
	
	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}

	public int getProductType() {
		return productType;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * Returns the primitive field boxed into a Long, so the result is never null; callers
	 * assigning it to a long unbox it, as AccountState.updateFrom does.
	 */
	public Long getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	/**
	 * Boxed the same way as getExpireTime, so this getter also never returns null.
	 */
	public Long getRenewTime() {
		return renewTime;
	}

	public void setRenewTime(long renewTime) {
		this.renewTime = renewTime;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderId() {
		return orderId;
	}

	public long getQuotaSize() {
		return quotaSize;
	}

	public void setQuotaSize(long quotaSize) {
		this.quotaSize = quotaSize;
	}

	public boolean isAutoRenew() {
		return autoRenew;
	}

	public void setAutoRenew(boolean autoRenew) {
		this.autoRenew = autoRenew;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
