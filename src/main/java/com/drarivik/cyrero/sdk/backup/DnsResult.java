/*
 * Result of one DNS resolution request: the inherited status plus the addresses in reply order,
 * appended by DnsJsonParser.
 */
package com.drarivik.cyrero.sdk.backup;

import com.drarivik.cyrero.sdk.http.request.StatusInfo;

import java.util.ArrayList;
import java.util.List;

class DnsResult extends StatusInfo {

	final DnsResolveClient client;
	private List<String> ips = new ArrayList<String>();

	DnsResult(DnsResolveClient dnsResolveClient) {
		super();
		this.client = dnsResolveClient;
	}

	public void addIp(String tempIp) {
		ips.add(tempIp);
	}

	public List<String> getIps() {
		return ips;
	}

}
