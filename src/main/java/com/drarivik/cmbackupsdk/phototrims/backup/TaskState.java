/*
 * Packs a run state, an operation and a cause into one long and reads each back by masking.
 * toString prints readable names for the three parts.
 */
package com.drarivik.cmbackupsdk.phototrims.backup;

/**
 * 任务状态类
 *
 */
public class TaskState {

	private long packedState = 0;

	public TaskState(int runStateCode, int operationCode)
	{
		this(runStateCode, operationCode, 0);
	}

	TaskState(int runStateCode, int operationCode, int causeCode)
	{
		// Bits 0 to 7 hold the run state, bits 8 to 11 the operation, and bits 12 to 19 the cause.
		// Higher bits of each input are dropped, so operation 16 reads back as 0. Example: (3, 2,
		// 2) packs to 0x2203, printed as OP:restore , RUN:running , CAUSE:network.
		runStateCode = runStateCode << 0 & 0xFF;
		operationCode = operationCode << 8 & 0xF00;
		causeCode = causeCode << 12 & 0xFF000;
		packedState = runStateCode | operationCode | causeCode;
	}

	public int getOperation()
	{
		return (int)((packedState & 0xF00) >>> 8);
	}

	public int getRunState()
	{
		return (int)((packedState & 0xFF) >>> 0);
	}

	public int getCause()
	{
		long c = packedState & 0xFF000;
		// The mask keeps the value non-negative, so the sign-preserving shift gives the same
		// result as an unsigned one.
		return (int)(c >> 12);
	}

	@Override
	public String toString()
	{
		return String.format("OP:%s , RUN:%s , CAUSE:%s",
								operationName(getOperation()),
								runStateName(getRunState()),
								causeName(getCause())
		);
	}

	/**
	 * Any code without a name, including operations 6 to 15, prints as an empty string.
	 */
	private static String operationName(int operation)
	{
		switch (operation)
		{
			case 0:
				return "idle";
			case 1:
				return "backup";
			case 2:
				return "restore";
			case 3:
				return "delete";
			case 4:
				return "scan local";
			case 5:
				return "scan cloud";
			default:
				return "";
		}
	}

	private static String runStateName(int state)
	{
		switch (state)
		{
			case 1:
				return "idle";
			case 2:
				return "wait";
			case 3:
				return "running";
			case 4:
				return "pause";
			case 5:
				return "finished";
			default:
				return "";
		}
	}

	private static String causeName(int cause)
	{
		switch (cause)
		{
			case 1:
				return "user";
			case 2:
				return "network";
			default:
				return "";
		}
	}
}
