/*
 * Parses a DNS resolution reply into a DnsResult bound to the calling DnsResolveClient. The
 * "error" code is stored first. A non-zero code then adds the "message", and zero copies each "ip"
 * entry in order. A JSON error is logged, and the result built so far is returned.
 */
package com.drarivik.cyrero.sdk.backup;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.http.request.StatusInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DnsJsonParser {

	final DnsResolveClient client;

	DnsJsonParser(DnsResolveClient httpClient) {
		super();
		this.client = httpClient;
	}

	public StatusInfo parseJson(String body) {
		DnsResult dnsResult = new DnsResult(this.client);
		try {
			JSONObject jsonRoot = new JSONObject(body);
			int code = jsonRoot.getInt("error");
			dnsResult.setCode(code);
			if(code != 0){
				String msg = jsonRoot.getString("message");
				dnsResult.setMessage(msg);
			}else{
				// getJSONArray throws when "ip" is missing, so such a reply ends in the catch with
				// no addresses.
				JSONArray ipsJson = jsonRoot.getJSONArray("ip");
				if(ipsJson != null){
					for(int i = 0; i < ipsJson.length(); i++){
						dnsResult.addIp(ipsJson.getString(i));
					}
				}
			}
		}catch(JSONException jsonException){
			if(jsonException != null){
				Logger.error(LogModule.backup, "BackupTransfer.BackupJsonParser.parseJson "  
		                + jsonException.getMessage());
			}
		}
		return dnsResult;
	}

}
