package com.drarivik.cyrero.sdk.core;

import android.content.Context;
import android.net.Uri;

import com.drarivik.cyrero.sdk.core.db.MmsPartTable;
import com.drarivik.cyrero.sdk.core.db.MmsTable;
import com.drarivik.cyrero.sdk.core.db.SmsDb;

public abstract class SmsTaskBase {
	protected Context context;
	protected SmsDb smsTable;
	protected MmsTable mmsTable;
	protected MmsPartTable mmsPartTable;
	protected final Uri smsBatchUri = Uri.parse("content://sms");
	protected final Uri smsInsertUri = Uri.parse("content://sms");
}
