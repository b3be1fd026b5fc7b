package ks.cm.antivirus.antitheft.sms;

import android.text.TextUtils;

import ks.cm.antivirus.applock.lockpattern.PatternUtils;

/**
 * One incoming SMS as SmsCtrl reads it: a command ("locate#", "yell#", "wipe#", "lock#",
 * "unlock#") followed by the key of the lock pattern.
 */
class SmsCommand {
	String sender;
	long timestamp;
	String body;
	long receiveTime;
	String command;
	String pattern;

	/** A known command whose key matches the lock pattern. */
	boolean isValid() {
		return !TextUtils.isEmpty(command) && PatternUtils.matchesKey(pattern, true);
	}
}
