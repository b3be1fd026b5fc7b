/*
 * Caller's description of a file to download, taken from currentHandle, filled in and passed to
 * execute; addTask rejects it unless fileMd5, fileSrc and at least one entry in blocks are set.
 */
package com.drarivik.cyrero.sdk.download.task;

import com.drarivik.cyrero.sdk.task.TaskHandle;

import java.util.ArrayList;
import java.util.List;

public class TaskRequest extends TaskHandle {

	public String fileMd5 = "";
	public String fileSrc = "";
	public long fileSize = 0;
	public String secKey = "";
	public int algorType = 0;
	public List<SegmentInfo> blocks;

	public TaskRequest() {
		super(1);
		blocks = new ArrayList<SegmentInfo>();
	}

	@Override
	public String toString() {
		return "{fileMd5=" + fileMd5 + ",fileSrc=" + fileSrc + ",fileSize="
				+ fileSize + ",secKey=" + secKey + ",algorType=" + algorType
				+ ",blocks=" + blocks.toString() + "}";
	}

}
