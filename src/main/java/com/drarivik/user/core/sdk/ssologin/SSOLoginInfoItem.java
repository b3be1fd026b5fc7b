/*
 * Holds one account's single sign-on data, as read from another app's login service, and is
 * Parcelable so it can cross process boundaries. SSOLoginManager fills it through the setters. The
 * Parcel constructor and writeToParcel must read and write the nine fields in the same order, with
 * the icon last as a nested Parcelable.
 */
package com.drarivik.user.core.sdk.ssologin;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 单点登录信息
 */
public class SSOLoginInfoItem implements Parcelable {
	private String appId = null;
	private String packageName = null;
	private String signature = null;
	private int loginType = 0;
	private String accountName = null;
	private String userId = null;
	private String nickname = null;
	private String token = null;
	private Bitmap icon = null;

	/**
	 * Rebuilds items on the receiving side by delegating to the Parcel constructor; newArray only
	 * allocates an empty array of the requested size.
	 */
	public static final Creator<SSOLoginInfoItem> CREATOR = new Creator<SSOLoginInfoItem>() {
		public SSOLoginInfoItem createFromParcel(Parcel parcel) {
			return new SSOLoginInfoItem(parcel);
		}

		public SSOLoginInfoItem[] newArray(int size) {
			return new SSOLoginInfoItem[size];
		}
	};

	public SSOLoginInfoItem() {
		appId = null;
		packageName = null;
		signature = null;
		loginType = 0;
		accountName = null;
		userId = null;
		nickname = null;
		token = null;
		icon = null;
	}

	/**
	 * A null Parcel leaves every field at its default null or zero. The read order must match
	 * writeToParcel exactly, or every later field would be read from the wrong position.
	 */
	public SSOLoginInfoItem(Parcel in) {
		if (in != null) {
			appId = in.readString();
			packageName = in.readString();
			signature = in.readString();
			loginType = in.readInt();
			accountName = in.readString();
			userId = in.readString();
			nickname = in.readString();
			token = in.readString();
			// The boot class loader is passed for the icon, which is enough to resolve framework
			// classes such as Bitmap.
			ClassLoader loader = System.class.getClassLoader();
			icon = in.readParcelable(loader);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(appId);
		dest.writeString(packageName);
		dest.writeString(signature);
		dest.writeInt(loginType);
		dest.writeString(accountName);
		dest.writeString(userId);
		dest.writeString(nickname);
		dest.writeString(token);
		dest.writeParcelable(icon, flags);
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}
}
