/*
 * Resolves a domain name to an IP address by posting a signed form to a resolution service.
 * resolveDns builds the form and retargets the service URL at each DNS server address from
 * NetworkUtil until one POST succeeds. It then parses the reply with DnsJsonParser, appends the
 * first address to the caller's buffer and saves it through NetworkUtil. The userName and token
 * fields are sent with every request.
 */
package com.drarivik.cyrero.sdk.backup;

import android.content.Context;
import android.text.TextUtils;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.http.HttpRequester;
import com.drarivik.cyrero.sdk.http.request.ResponseHolder;
import com.cleanmaster.security.util.DeviceUtils;
import com.drarivik.cyrero.sdk.user.CodecUtil;
import com.drarivik.user.core.common.util.DeviceUtils2;
import com.drarivik.cyrero.sdk.user.NetworkUtil;

import org.apache.http.message.BasicNameValuePair;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 本类主要提供进行dns解析的功能
 */
public class DnsResolveClient {
	private static final String TAG = DnsResolveClient.class.getSimpleName();

	/** Android系统上下文 */
	private Context context = null;
	/** HTTP的客户端 */
	private HttpRequester httpClient = null;
	/** 进行dns解析的用户名 */
	private String userName = null;
	/** 进行dns解析的token */
	private String token = null;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            Android系统上下文
	 */
	public DnsResolveClient(Context context) {
		this.context = context;
		httpClient = new HttpRequester();
	}

	/**
	 * 向域名解析服务器请求域名对应的ip
	 * 
	 * @param ip
	 *            用于接收解析得到的ip
	 * @param domainName
	 *            要进行解析的域名字符串
	 * @param timeout
	 *            请求超时
	 * @return 进行DNS解析成功返回0, 否则返回错误码
	 */
	public int resolveDns(StringBuffer ip, String domainName, int appid,
			String signKey, int timeout) {
		// A null buffer returns -1 before any work is done; the buffer is appended to, not
		// cleared, so callers should pass an empty one.
		if (ip == null) {
			return -1;
		}

		int resultCode = -1;
		String countryCode = Locale.getDefault().getCountry();
		final String uuid = DeviceUtils.getUuid(context);
		final String tstamp = Long.toString(System.currentTimeMillis());

		List<BasicNameValuePair> requestParams = new ArrayList<BasicNameValuePair>();
		requestParams.add(new BasicNameValuePair("country_code", countryCode));
		requestParams.add(new BasicNameValuePair("domain_name", domainName));
		requestParams.add(new BasicNameValuePair("user", userName));
		requestParams.add(new BasicNameValuePair("token", token));
		requestParams.add(new BasicNameValuePair("uuid", uuid));
		requestParams.add(new BasicNameValuePair("cnl", "CNL_PLACEHOLDER"));
		requestParams.add(new BasicNameValuePair("tstamp", tstamp));
		// vc is the CRC32 of the form values joined without separators, with two fixed strings
		// placed between uuid and tstamp; a field added to the form but not here is outside that
		// checksum.
		StringBuffer signStr = new StringBuffer();
		signStr.append(countryCode).append(domainName).append(userName)
				.append(token).append(uuid).append("CNL_PLACEHOLDER")
				.append("SIGN_KEY_PLACEHOLDER").append(tstamp);
		long vc = DeviceUtils2.crc32(signStr.toString().getBytes());
		requestParams.add(new BasicNameValuePair("vc", Long.toString(vc)));
		ResponseHolder response = new ResponseHolder();

		final StringBuffer urlBuffer = new StringBuffer();
		// dns进行域名服务的请求url
		urlBuffer.append(HttpRequester.baseUrl);
		// Cuts from the last slash to the end, so a base ending in /v1/x becomes
		// /v1/dns_resolution, while a base with a trailing slash loses only that slash.
		urlBuffer.delete(urlBuffer.lastIndexOf("/"), urlBuffer.length());
		urlBuffer.append("/dns_resolution");
		String realIp = null;
		String protocol = null;
		// A malformed URL only prints its trace and leaves realIp and protocol null.
		try {
			URL url = new URL(urlBuffer.toString());
			realIp = url.getHost();
			protocol = url.getProtocol();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		List<String> ipList = NetworkUtil.getDnsServers(countryCode);
		boolean isReqSucc = false;
		// Servers are tried in list order, each with the host swapped for its address and the
		// protocol for http; the loop stops at the first 0, and an empty list leaves -1.
		for (Iterator<String> iterator = ipList.iterator(); iterator.hasNext()
				&& !isReqSucc;) {
			String newUrl = NetworkUtil.replace(urlBuffer.toString(),
					realIp, iterator.next());
			newUrl = NetworkUtil.replace(newUrl, protocol, "http");
			resultCode = httpClient.postForm(domainName, newUrl,
					requestParams, response, timeout);
			Logger.info(LogModule.backup, "ip resultCode = " + resultCode);
			Logger.info(LogModule.backup, "ip request url = " + newUrl);
			if (resultCode == 0) {
				// 表示域名解析的url解析请求已经正确返回
				isReqSucc = true;
			}
		}
		// After transport success the code becomes the reply's "error" value, or -24 for an empty
		// body; only the first address is used, and an empty one is not saved.
		if (resultCode == 0) {
			final byte[] responseBody = response.getBytes();
			if (responseBody != null && responseBody.length > 0) {
				final String body = CodecUtil.bytesToString(
						responseBody, "UTF-8");
				DnsJsonParser dnsJsonParser = new DnsJsonParser(this);
				DnsResult dnsResult = (DnsResult) dnsJsonParser
						.parseJson(body);
				final int code = dnsResult.getCode();
				resultCode = code;
				if (resultCode == 0) {
					final List<String> ips = dnsResult.getIps();
					if (ips != null && ips.size() > 0) {
						String tempIp = ips.get(0);
						ip.append(tempIp);
						if(!TextUtils.isEmpty(tempIp)){
							NetworkUtil.saveResolvedIp(context,domainName,tempIp);
						}
					}
				}
			} else {
				resultCode = -24;
			}
		}
		return resultCode;
	}
}
