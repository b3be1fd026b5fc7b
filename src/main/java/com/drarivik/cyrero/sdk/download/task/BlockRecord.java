/*
 * One block of a transfer, kept as one BlockTable row, with one field per column.
 */
package com.drarivik.cyrero.sdk.download.task;

public class BlockRecord
{
	public int taskId = 0;
	public int number = -1;
	public long fileOffset = 0L;
	public long fileSize = 0L;
	public long transferSize = 0L;
	public int finish = 1;
	public String url = "";
	public String md5 = "";
	public int type = 1;
}
