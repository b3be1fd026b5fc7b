package com.drarivik.cyrero.sdk.download.task;

/**
 * One block of a transfer task: its byte range in the file (offset and size, -1 for the rest of
 * the file), the URL it is sent to or fetched from, and its md5.
 */
public class SegmentInfo {
	public long offset = 0L;
	public long size = 0L;
	public String url = "";
	public String md5 = "";

	@Override
	public String toString() {
		return "{offset=" + offset + ",size=" + size + ",url=" + url + ",md5=" + md5 + "}";
	}
}
