/*
 * Passed to HttpRequester calls, which are expected to fill it. Callers then read the body bytes
 * with getContent, which stays null unless setContent was called. The flags are fixed at
 * construction and default to 0.
 */
package com.drarivik.user.core.account;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ResponseBuffer {
	
	private byte[] content = null;
	
	private Map<String, String> params = new HashMap<String, String>();
	
	private Map<String, String> headers = new HashMap<String, String>();

	private InputStream stream;

	private int flags = 0;

	public ResponseBuffer(int flags) {
		this.flags = flags;
	}

	public ResponseBuffer() {
		this(0);
	}

	public void setContent(byte[] content) {
		this.content = content;
	}
	
	public byte[] getContent() {
		return this.content;
	}

	public void setStream(InputStream stream) {
		this.stream = stream;
	}

	public int getFlags() {
		return this.flags;
	}
}
