/*
 * Declares account operations, namely ID submission, code login, a user check and a quota-related
 * request. Each reports an int status code instead of throwing, so callers branch on the returned
 * number.
 */
package com.drarivik.user.core.sdk.account;

import com.drarivik.user.core.account.AccountState;
import com.drarivik.user.core.account.QuotaInfo;

import java.util.ArrayList;

/** 
 * Description : 账号服务类
 */

public interface AccountService {
	
	/**
	 * @return 0:成功，-3:无网络，其它:失败
	 */
	public int submitIds(ArrayList<Long> serverId, String subAppID, String name);

	/**
	 * @param accountInfo 账号信息
	 * @param loginToken 登入token，为空时以"0"代替
	 * @return 0:成功，-1:异常，-3:无网络，其它:失败
	 */
	public int loginWithCode(final AccountState accountInfo, String siteId, String appId, int aid, String loginToken);
	
	/**
	 * @return 0:成功，-3:无网络，其它:失败
	 */
	public int checkUserOther(String crc, String paddingStr);

	public int requestWithCallback(String accountId, String deadLine, QuotaInfo quotaInfo);
}
