package com.drarivik.cyrero.sdk.user;

import android.telephony.PhoneNumberUtils;

/**
 * 'N' counts as dialable along with digits, '*', '#' and '+'.
 */
public class PhoneNumbers {

	public static final boolean isDialable(char content) {
		return (content >= '0' && content <= '9') || (content == '*') ||
				(content == '#') || (content == '+') || (content == 'N');
	}

	public static final boolean isSeparator(char content) {
		return (content == ',') || (content == ';');
	}

	/**
	 * Keeps the dialable characters of a phone number up to the first separator.
	 * Only the first '+' is kept.
	 * @param phoneNumber phone number to strip.
	 * @return the dialable part of the phone number, or null for null input.
	 */
	public static String stripToDialable(String phoneNumber) {
		if(phoneNumber == null) return null;
		final int len = phoneNumber.length();
		StringBuilder ret = new StringBuilder(len);
		boolean hasPlus = false;
		char c;

		for (int i = 0; i < len; i++) {
			// A second or later '+' is skipped before the dialable check, so "+1+2" becomes "+12".
			if ((c = phoneNumber.charAt(i)) == '+') {
				if (!hasPlus) {
					hasPlus = true;
				} else {
					continue;
				}
			}
			// Other non-dialable characters such as spaces or dashes are dropped; a ',' or ';'
			// ends the number.
			if(isDialable(c)) {
				ret.append(c);
			} else if(isSeparator(c)) {
				break;
			}
		}
		return ret.toString();
	}


	/** Falls back to a local implementation when the platform method is missing. */
	public static String toMinMatch(String phoneNumber) {
		String rets = null;
		try {
			rets = PhoneNumberUtils.toCallerIDMinMatch(phoneNumber);
		} catch(NoSuchMethodError e) {
			rets = lastSevenDigits(phoneNumber);
		}

		return rets;
	}

	private static String lastSevenDigits(String number) {
		return lastDigits(stripToDialable(number), 7);
	}
	
	/** Returns the last numDigits characters in reverse order. */
	private static String lastDigits(String number, int numDigits) {
		if(number == null) return null;
		StringBuilder builder = new StringBuilder(numDigits);
		int length = number.length();
		// Stops after numDigits characters, so "5551234567" with 7 gives "7654321"; shorter input
		// comes back whole, reversed.
		for(int i = length - 1; i >= 0 && (length - i) <= numDigits; i--) {
			builder.append(number.charAt(i));
		}
		
		return builder.toString();
	}  
}
