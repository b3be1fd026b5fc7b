/*
 * Implements the account service by routing each call to one of several protocol clients built
 * from a shared Context. Each method that checks reachability returns -3 when offline. Most of
 * those call their client up to three times and stop as soon as isRetryableCode rejects the code.
 * submitIds and loginWithCode translate 200 into 0, and checkUserOther also verifies a returned
 * checksum. Caught exceptions are logged, and the method returns the last code it held, which is
 * -1 if no call completed.
 */
package com.drarivik.user.core.sdk.account;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.drarivik.user.callback.Logger;
import com.drarivik.user.callback.UserCallback;
import com.drarivik.user.core.UserConfig;
import com.drarivik.user.core.account.AccountSession;
import com.drarivik.user.core.account.AccountState;
import com.drarivik.user.core.account.BackupApi;
import com.drarivik.user.core.account.QuotaInfo;
import com.drarivik.user.core.account.RecoverApi;
import com.drarivik.user.core.account.RegistrationClient;
import com.drarivik.user.core.account.SubscriptionQuery;
import com.drarivik.user.core.account.UserApi;
import com.drarivik.user.core.common.util.SignatureVerifier;
import com.drarivik.user.core.http.HttpRequester;

import java.io.IOException;
import java.util.ArrayList;

/** 
 * Description : 账号服务实现类
 */
public class AccountServiceImpl implements AccountService {

	/**
	 * Created lazily by getInstance; the public constructor can still build further instances.
	 */
	private static AccountServiceImpl instance = null;
	private SubscriptionQuery accountClient = null;
	private UserApi serverClient = null;
	private RegistrationClient registerClient = null;
	private Context context = null;
	private AccountSession sessionManager = null;
	private BackupApi localStore = null;
	private RecoverApi validationClient = null;
	
	/*初始化服务*/
	public AccountServiceImpl(Context context) 
	{
		this.context = context;
		
		sessionManager = AccountSession.getInstance();
		// Every client gets the same Context, while AccountSession is a shared singleton rather
		// than a per-instance object.
		accountClient = new SubscriptionQuery(this.context);
		serverClient = new UserApi(this.context);
		registerClient = new RegistrationClient(this.context);
		
		localStore = new BackupApi(this.context);
		validationClient = new RecoverApi(this.context);
	}
	
	/*单例方法*/
	public static final AccountServiceImpl getInstance(Context context) 
	{
		// Only the first call stores the context in UserConfig and loads its metadata; later calls
		// return the existing instance and ignore their context argument.
		if (instance == null) {
			UserConfig.appContext = context;
			UserConfig.loadMetaData(context);
			instance = new AccountServiceImpl(context);
		}
		return instance;
	}
	
	/*接口实现*/
	@Override
	public int submitIds(ArrayList<Long> serverId, String subAppID, String name) {
		
		int resultCode = -1;
		if (HttpRequester.isInternetReachable(this.context)) {
			
			resultCode = serverClient.fetchQuota(serverId, subAppID, name);
			// Only 200 maps to 0; any other client code is returned unchanged.
			if(resultCode==200)
			{
				resultCode = 0;
			}
		} 
		else {
			resultCode = -3;
		}
		
		return resultCode;
	}

	/*接口实现*/
	@Override
	public int loginWithCode(final AccountState accountInfo, String siteId, String appId, int aid, String loginToken) 
	{
		int resultCode = -1;
		if (HttpRequester.isInternetReachable(this.context)) 
		{
			try {
				String userId = loginToken;
				//空的loginToken以"0"代替
				resultCode = serverClient.fetchUserInfo(accountInfo, siteId, appId, aid, TextUtils.isEmpty(userId)?"0":userId);
			} catch (IOException e) {
				// A fetchUserInfo failure leaves -1, and the 200-to-0 check below then leaves it
				// unchanged.
				e.printStackTrace();
				resultCode = -1;
			}
			if(resultCode==200)
			{
				resultCode = 0;
			}
		} 
		else {
			resultCode = -3;
		}
		
		return resultCode;
	}

	/*接口实现*/
	@Override
	public int checkUserOther(String crc, String paddingStr) 
	{
		int resultCod = -1;
		if (HttpRequester.isInternetReachable(this.context)) {
			try {
				Pair<Integer, byte[]> response = null;
				int i = 0;
				// Up to three attempts; each retryable code triggers another request, and after
				// the third attempt the last code stands.
				for (i = 0; i < 3; i++) {
					response = this.serverClient.request(paddingStr);
					// A null status keeps the previous code, which is -1 before any status
					// arrives, and isRetryableCode does not retry -1.
					if (response.first != null) {
						resultCod = response.first;
					}
					Logger.debug("userother", "resultCode = " + resultCod + " i = " + i);
					if (!isRetryableCode(resultCod)) {
						break;
					}
				}
				
				// Any final code other than 200, including a retryable one after three tries, is
				// returned without checking the body.
				if(resultCod!=200)
				{
					return resultCod;
				}
				
				byte[] checkSumValue = response.second;
				// With a body, success depends on SignatureVerifier matching crc: 0 if it does, -1
				// otherwise. A null body leaves 200 as the result.
				if (checkSumValue != null) {
					resultCod = SignatureVerifier.verify(crc, checkSumValue) ? 0 : -1;
				}
			}
			catch (IOException e) {
				if (e != null){
					Logger.error("userother", "e = " + e.getMessage());
				}
			}
		}
		else {
			Logger.error("userother", " no net");
			resultCod = -3;
		}
		
		return resultCod;
	}

	public int submitRecord(String appId, String option) 
	{
		// The result of logout is not inspected; 0 is returned regardless, and no reachability
		// check is made.
		serverClient.logout(appId, option);
		return 0;
	}

	public int register(String appId, String option1, String option2) {
		int resultCode = -1;
		if (HttpRequester.isInternetReachable(this.context)) {
			try {
				int i = 0;
				for (i = 0; i < 3; i++) {
					resultCode = this.registerClient.register(appId, option1, option2);
					Logger.debug("regist", "resultCode = " + resultCode + " i = " + i);
					if (!isRetryableCode(resultCode)) {
						break;
					}
				}
			}
			catch (Exception e) {
				// Any Exception, not only IOException, lands here, and the last assigned code is
				// returned.
				if (e != null){
					Logger.error("regist", "e = " + e.getMessage());
				}
			}
		}
		else {
			resultCode = -3;
			Logger.error("regist", "no net");
		}
		
		return resultCode;
	}

	public int login(AccountState accountInfo, String name, String passWord) {
		int resultCode = -1;
		if (HttpRequester.isInternetReachable(this.context)) {
			try {
				int i = 0;
				for (i = 0; i < 3; i++) {
					resultCode = this.serverClient.login(accountInfo, name, passWord);
					Logger.debug("login", "resultCode = " + resultCode + " i = " + i);
					if (!isRetryableCode(resultCode)) {
						break;
					}
				}
			}
			catch (IOException e) {
				if (e != null){
					Logger.error("login", "e= " + e.getMessage());
				}
			}
		}
		else {
			resultCode = -3;
			Logger.error("login", "no net");
		}
		
		return resultCode;
	}

	/**
	 * Repeats the same request with identical arguments; nothing is reset between attempts.
	 */
	public int refreshLogin(AccountState accountInfo, String siteId, String appId) {
		int resultCode = -1;
		if (HttpRequester.isInternetReachable(this.context)) {
			try {
				int i = 0;
				for (i = 0; i < 3; i++) {
					resultCode = this.serverClient.loginWithGoogle(accountInfo, siteId, appId);
					Logger.debug("login", "resultCode = " + resultCode + " i = " + i);
					if (!isRetryableCode(resultCode)) {
						break;
					}
				}
			} catch (IOException e) {
				if (e != null)
					Logger.error("login", "e = " + e.getMessage());
			}
		} 
		else {
			resultCode = -3;
			Logger.error("login", "no net");
		}
	
		return resultCode;
	}

	public int loginWithToken(AccountState accountInfo, String loginToken,
			String loginType, String siteId) {
		int resultCode = -1;
		if (HttpRequester.isInternetReachable(this.context)) {
			try {
				int i = 0;
				for (i = 0; i < 3; i++) {
					resultCode = this.serverClient.loginWithFacebook(accountInfo, loginToken, loginType, siteId);
					Logger.debug("login", "resultCode = " + resultCode + " i = " + i);
					if (!isRetryableCode(resultCode) ) {
						break;
					}
				}
			} catch (IOException e) {
				if (e != null) {
					Logger.error("login", "e=" + e.getMessage());
				}
			}
		} 
		else {
			resultCode = -3;
			Logger.error("login", "no net");
		}
		
		return resultCode;
	}

	public int validate(String name ) {
		int resultCode = -1;
		if (HttpRequester.isInternetReachable(this.context)) {
			try {
				int i = 0;
				
				for (i = 0; i < 3; i++) {
					// Unlike the other retry loops, this one logs no per-attempt result.
					resultCode = this.validationClient.applyRecover(name);
					if (!isRetryableCode(resultCode)) {
						break;
					}
				}
			} catch (IOException e) {
				if (e != null) {
					Logger.error("login", "e=" + e.getMessage());
				}
			}
		} 
		else {
			Logger.error("login", " no net");
			resultCode = -3;
		}
		
		return resultCode;
	}
	
	/**
	 * Check if the given error code is retryable result code.
	 *
	 * @param code result code
	 *
	 * @return true if the error code suggests to retry, false otherwise
	 */
	private boolean isRetryableCode(int code) {
		
		// Codes in this set trigger another attempt, while 200, -1, -3 and every other value end
		// the loop; for example, a -6 on the first try leads to a second request.
		return (code == -2 || code == -6 || code == -5 || code == -8 || code == -7);
	}

	public void saveLoginInfo(AccountState accountInfo) {
		// Stores the state in the shared AccountSession instance obtained in the constructor.
		this.sessionManager.setState(accountInfo);
	}

	public void setLogListener(UserCallback callback) {
		Logger.setCallback(callback);
	}

	/*接口实现*/
	@Override
	public int requestWithCallback(String accountId, String deadLine, QuotaInfo quotaInfo) {
		
		// Delegates directly with no reachability check or retry, so the client's code reaches the
		// caller untouched.
		return this.accountClient.querySubscription(accountId, deadLine, quotaInfo);
	}	
}
