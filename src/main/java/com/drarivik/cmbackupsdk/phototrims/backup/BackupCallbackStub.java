/*
 * Translates numeric result and progress callbacks from the backup core into handler messages on
 * the PhotoBackupManager singleton. Each pair of status and type sends at most one message, and
 * pairs that are not listed send nothing. Both handlers always return 0 whatever they receive.
 */
package com.drarivik.cmbackupsdk.phototrims.backup;

import android.os.Bundle;
import android.os.Message;

import com.drarivik.cmbackupsdk.aidl.CoreCallbackStub;

public class BackupCallbackStub extends CoreCallbackStub
{
	@Override
	public int handleResult(int status, int type)
	{
		if (type == 2)
		{
			if (status == 1)
			{
				sendScanType(2);
			}
			else if (status == 3)
			{
				sendOperation(120006);
			}
			else if (status == 2)
			{
				sendOperation(120005);
			}
			else if(status == 12){
			    sendOperation(120007);
			}
			else if(status == 0){
				sendOperation(120002);
			}
		}
		else if (type == 1)
		{
			// Type 1 results are not mapped. The raw status is forwarded as arg1 of message
			// 120001, so the receiver must interpret it.
			Message msg = Message.obtain();
			msg.what = 120001;
			msg.arg1 = status;
			sendMessage(msg);
		}
		return 0;
	}

	@Override
	public int handleProgress(int status, int type)
	{
		if (type == 12)
		{
			if (status == 2)
			{
				sendOperation(-218103791);
			}
			else if (status == 1)
			{
				sendOperation(-218103793);
			}
		}
		else if (type == 1)
		{
			if (status == 2)
			{
				sendScanType(1);
			}
		}
		else if (type == 0)
		{
			if (status == 2)
			{
				sendOperation(120004);
			}
			else if (status == 1)
			{
				sendOperation(120003);
			}
		}

		return 0;
	}

	private void sendOperation(int operation) 
	{
		PhotoBackupManager.getInstance().sendHandlerMessage(operation);
	}

	private void sendMessage(Message msg)
	{
		PhotoBackupManager.getInstance().sendMessage(msg);
	}

	public void sendScanType(int scanType)
	{
		// The scan type travels in a Bundle set as the message's obj, under key scan_type, not as
		// its data bundle. Receivers must read obj.
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("scan_type", scanType);
		msg.obj = bundle;
		msg.what = 140005;
		PhotoBackupManager.getInstance().sendMessage(msg);
	}
}
