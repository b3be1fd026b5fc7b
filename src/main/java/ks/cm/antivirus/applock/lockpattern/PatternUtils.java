package ks.cm.antivirus.applock.lockpattern;

import android.text.TextUtils;

import java.math.BigInteger;
import java.util.List;

import ks.cm.antivirus.antitheft.AntiTheftServiceHolder;
import ks.cm.antivirus.applock.applockconfig.AppLockLogger;
import ks.cm.antivirus.applock.applockconfig.AppLockPrefs;
import ks.cm.antivirus.applock.lockpattern.LockPatternView.Cell;
import ks.cm.antivirus.support.HostActions;

/**
 * Utility class for lock pattern operations.
 *
 */
public class PatternUtils {
    
    private static final int[] keyIndexes = new int[] { 0, 2, 4, 6 };
    
    private static int keyLength = 0;
    
    static {
        int keyLengthTmp = 0;
        for (int keyIndex : keyIndexes) {
            keyLengthTmp = keyIndex > keyLengthTmp ? keyIndex : keyLengthTmp;
        }
        keyLength = keyLengthTmp + 1;
    }

    /**
     * Serializes a list of cells to a string.
     *
     * @param pattern the pattern to serialize
     * @return the serialized pattern
     */
    public static String encodePattern(List<Cell> pattern) {
        if (pattern == null) {
            return "";
        }
        int size = pattern.size();
        String patternString = "";
        for (int cnt = 0; cnt < size; ++cnt) {
            Cell cell = pattern.get(cnt);
            patternString += String.valueOf(cell.getRow() * 3 + cell.getColumn());
        }
        
        return patternString;
    }

    /**
     * Deserializes a pattern.
     *
     * @param patternString the string to deserialize
     * @return the deserialized pattern
     */
    public static List<Cell> decodePattern(String patternString) {
        List<Cell> pattern = ListFactory.newArrayList();
        if (patternString == null) {
            return pattern;
        }
        
        for (int cnt = 0; cnt < patternString.length(); ++cnt) {
            int intValue = Integer.valueOf(
                    patternString.substring(cnt, cnt + 1));
            pattern.add(Cell.of(intValue / 3, intValue % 3));
        }
        return pattern;
    }

    /**
     * Gets the hash representation String of an encoded pattern.
     *
     * @param patternString the encoded pattern string
     * @return the string
     */
    private static String hashPatternString(String patternString) {
        if (TextUtils.isEmpty(patternString)) {
            return "";
        }
        
        String newString = xorEncode(patternString);
        
        return newString;
    }

    /**
     * Extract password from an encoded pattern string.
     *
     * @param fullPassword the encoded pattern string
     * @return the extracted password string
     */
    private static String extractKeyTail(String fullPassword) {
    	
        if (TextUtils.isEmpty(fullPassword)) {
        	return "";
        }
        
        if (fullPassword.length() < keyLength) {
            // pad with leading zeros up to the key length
            while (fullPassword.length() < keyLength) {
                fullPassword = "0" + fullPassword;
            }
        } else {
            fullPassword = fullPassword.substring(fullPassword.length() - keyLength);
        }
        if (fullPassword.length() != keyLength) {
        	return "";
        }
        
        StringBuilder builder = new StringBuilder();
        try {
            for (int index : keyIndexes) {
                builder.append(fullPassword.charAt(index));
            }
        } catch (Exception e) {
            e.printStackTrace();
            builder.delete(0, builder.length());
        }

        return builder.toString();
    }

    /**
     * Saves a pattern to the default location.
     *
     * @param pattern the pattern to save
     */
    public static void savePattern(List<Cell> pattern) { 
        if(pattern == null || pattern.size() == 0) {
            return;
        }
        String encodedString = encodePattern(pattern);
        String hashedStr = hashPatternString(encodedString);
        PatternStorage.getInstance().setLockPattern(hashedStr);
    }
    
    public static String hashPattern(List<Cell> pattern) {
        if(pattern == null || pattern.size() == 0) {
            return null;
        }
        String encodedString = encodePattern(pattern);
        return hashPatternString(encodedString);
    }

    /**
     * Clears the stored pattern.
     */
    public static void clearPattern() {
        PatternStorage.getInstance().setLockPattern("");
    }

    /**
     * Determines whether a pattern is set.
     *
     * @return {@code true} if a pattern is set, {@code false} otherwise
     */
    public static boolean hasPattern() {
        return !TextUtils.isEmpty(PatternStorage.getInstance().getLockPattern());
    }
    
    /**
     * Determines whether the stored pattern equals the last synced one.
     */
    public static boolean isSynced() {
        if(PatternStorage.getInstance().getLockPattern() == null) {
            PatternStorage.getInstance().setLockPattern("");
        }
        if(PatternStorage.getInstance().getLastSyncLockPattern() == null) {
            PatternStorage.getInstance().setLastSyncLockPattern("");
        }
        return PatternStorage.getInstance().getLockPattern().equals(
                PatternStorage.getInstance().getLastSyncLockPattern());
    }

    /**
     * Checks if the provided pattern matches the stored one.
     *
     * @param pattern the pattern to check
     * @return {@code true} if the provided pattern equals to the stored one,
     *     {@code false} otherwise
     */
    public static boolean checkPattern(List<Cell> pattern) {
        if (pattern == null || pattern.size() == 0) {
            return false;
        }       
        String patternStoraged = PatternStorage.getInstance().getLockPattern();
        if (TextUtils.isEmpty(patternStoraged)) {
            return false;
        }
        String patternString = encodePattern(pattern);
        String hashString = hashPatternString(patternString);
        if(!patternStoraged.equals(hashString)) {
        	AppLockLogger.log("LockPatternIncorrect: " + "check pattern");
        }
        return patternStoraged.equals(hashString);
    }
    
    /**
     * More detailed version for checkPattern, check pattern against an 
     * already stored key instead of a new stored key picked up automatically, 
     * with a non-null/non-empty protection for that key as well.
     */
    public static boolean checkPatternAgainst(List<Cell> pattern, String stored) {
        if (pattern == null || pattern.size() == 0 
        		|| stored == null || TextUtils.isEmpty(stored)) {
            return false;
        }

        String patternString = encodePattern(pattern);
        String hashString = hashPatternString(patternString);
        if(!stored.equals(hashString)) {
        	AppLockLogger.log("LockPatternIncorrect: " + "check pattern");
        }
        return stored.equals(hashString);
    }

    /**
     * Determines the length of key.
     * 
     * @return length of the key.
     */
    public static int getKeyLength() {
        return keyIndexes.length;
    }

	/**
	 * Check if a password matches with stored pattern or pattern before sync to
	 * server.
	 * 
	 * @param pwd
	 *            password extracted from key event stream
	 * @return true if a password matches, otherwise false
	 */
    public static boolean matchesKey(String pwd, boolean ignoreCase) {
        if (insufficient(pwd)) {
            return false;
        }

        String tail = extractKeyTail(PatternStorage.getInstance().getLockPattern());
        if (!TextUtils.isEmpty(tail)) {
            if (ignoreCase
                    ? tail.equalsIgnoreCase(pwd)
                    : tail.equals(pwd)) {
                return true;
            }
        }

        if (!isSynced()) {
            tail = extractKeyTail(PatternStorage.getInstance().getLastSyncLockPattern());
            if (!TextUtils.isEmpty(tail)) {
                if (ignoreCase
                        ? tail.equalsIgnoreCase(pwd)
                        : tail.equals(pwd)) {
                    return true;
                }
            }
        }

        return false;
    }

	private static boolean insufficient(String pwd) {
		return TextUtils.isEmpty(pwd) || pwd.length() != getKeyLength();
	}

    /**
     * The check screen's switch to the passcode is of no use while no passcode is stored.
     */
    public static boolean isSwitchMethodDisabled() {
        return TextUtils.isEmpty(AppLockPrefs.getInstance().getPatternHash());
    }

    /**
     * refresh anti theft if needed.
     */
    public static void refreshAntiTheft() {
        HostActions host = AntiTheftServiceHolder.getInstance();
        if (null != host) {
            host.resume();
        }
    }

    /**
     * Encodes a string by XOR with a fixed value, as a hex string.
     * 
     * @param psw string for encoding
     * @return encoded string
     */
    public static final String xorEncode(final String psw) {
        if (null == psw) {
            return "";
        }

        if (psw.length() == 0) {
            return "";
        }

        BigInteger v1 = new BigInteger(psw.getBytes());
        BigInteger v2 = new BigInteger("011100100010101001110101110110");

        String s1 = v2.xor(v1).toString(16);

        return s1;
    }

    /**
     * Decodes a hex string encoded by {@link #xorEncode(String)}.
     * 
     * @param psw string to be decoded.
     * @return decoded string
     */
    public static final String xorDecode(final String psw) {
        if (null == psw) {
            return "";
        }

        if (psw.length() == 0) {
            return "";
        }

        BigInteger v1 = new BigInteger("011100100010101001110101110110");
        BigInteger v2 = null;

        try {
            v2 = new BigInteger(psw, 16);
        } catch (Exception e) {
            return "";
        }

        String s1 = new String(v2.xor(v1).toByteArray());

        return s1;
    }
    
    public static int clampValue(int arg1, int arg2, int arg3) {
        return Math.min(arg1, arg2 - arg3);
    }
    
    public static int add(int arg1, int arg2) {
        return arg1 + arg2;
    }
}
