/*
 * Supplies AES keys for vault encryption from three sources: tag 0 hashes the device id, tag 1
 * uses a fixed seed string, and tag 2 uses a 16-character string stored in VaultPref. Keys are
 * built lazily and cached per instance, and each source string that becomes a key is also recorded
 * through VaultPref.appendLocalKeyBackup. getPreferredKey tries cloud, then local, then fixed, and
 * returns the tag with the key so the same key can later be fetched through getKey.
 */
package ks.cm.antivirus.vault.util;

import android.util.Pair;

import com.cleanmaster.security.util.DeviceUtils;

import java.math.BigInteger;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.spec.SecretKeySpec;

import ks.cm.antivirus.main.MobileDubaApplication;

public class KeyManager implements KeyProvider {
    private static final String TAG = KeyManager.class.getSimpleName();
    protected static VaultFileEncryption instance = null;
    protected static String fixedKeySeed = "PLACEHOLDER_KEY0";

    private static SecureRandom random = new SecureRandom();
    public static KeyManager getInstance() {
        return KeyManagerHolder.INSTANCE;
    }


    /**
     * String.getBytes uses the platform default charset; a 16-character ASCII string gives 16
     * bytes, which is an AES-128 key.
     */
    public static Key aesKeyFromString(String keyString)
    {
        byte[] keyData = keyString.getBytes();

        return new SecretKeySpec(keyData, "AES");
    }

    public static Key aesKeyFromBytes(byte[] keyData)
    {
        return new SecretKeySpec(keyData, "AES");
    }

    /**
     * 150 random bits print as up to 29 base-36 digits; the first 16 (digits and lowercase
     * letters) form a string of the length getCloudKey accepts.
     */
    public static String randomKeyString()
    {
        return new BigInteger(150, random).toString(36).substring(0, 16);
    }

    private Key localKey = null;

    /**
     * Returns null without caching when the device id is unavailable, so a later call tries again;
     * after a success the cached key is reused even if the id later changes.
     */
    protected Key getLocalKey()
    {
        if (localKey != null)
        {
            return localKey;
        }
        String secondaryString;
        
        secondaryString = DeviceUtils.getDeviceId(MobileDubaApplication.getInstance().getApplicationContext());
        
        if ((secondaryString == null) || secondaryString.length() <= 0)
        {
            
            return null;
        }
        try
        {
            // MD5 yields 16 bytes, an AES-128 key; if md5 returns null, SecretKeySpec throws,
            // which is caught here and leaves localKey null.
            localKey = aesKeyFromBytes(md5(secondaryString.getBytes()));
            VaultPref.getInstance().appendLocalKeyBackup(secondaryString);
        }
        catch (Exception ex)
        {            
            ex.printStackTrace();
            VaultLog.logException(TAG, "getLocalKey Exception", ex);
        }
        
        return localKey;
        
    }

    private Key fixedKey = null;

    protected Key getFixedKey()
    {
        if (fixedKey == null)
        {
            try
            {
                // Unlike the local key, the seed's bytes are used directly without hashing.
                fixedKey = aesKeyFromBytes(fixedKeySeed.getBytes());
                VaultPref.getInstance().appendLocalKeyBackup(fixedKeySeed);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                VaultLog.logException(TAG, "getFixedKey Exception", ex);
            }
        }
        return fixedKey;
    }
    
    private Key cloudKey = null;
    private String cloudKeySource = null;
    
    protected Key getCloudKey()
    {
        String cloudKeyString = VaultPref.getInstance().getCloudKeyString();        
        // An unchanged preference string reuses the cached key; cloudKeySource is null after a
        // rejected string, so the length check then runs again.
        if (cloudKeyString.equals(cloudKeySource)) {
            return cloudKey;
        }        
        // Any length other than 16, such as the empty default, clears the cached cloud key so null
        // is returned.
        if (cloudKeyString != null && cloudKeyString.length() == 16) 
        {
            try
            {
                cloudKey = aesKeyFromString(cloudKeyString);
                cloudKeySource = cloudKeyString;
                VaultPref.getInstance().appendLocalKeyBackup(cloudKeyString);
            }
            catch (Exception ex)
            {            
                ex.printStackTrace();
                VaultLog.logException(TAG, "getCloudKey Exception", ex);
            }
        } 
        else 
        {
            cloudKey = null;
            cloudKeySource = null;
        }
        
        return cloudKey;        
    }
    
    
    // key types: 0 = local, 1 = fixed, 2 = cloud
    @Override
    public Key getKey(int keyType)
    {
        // Any type other than 0, 1 or 2 returns null.
        Key key = null;
        if (keyType == 0) {
            key = getLocalKey();
        } else if (keyType == 1) {
            key = getFixedKey();
        } else if (keyType == 2) {
            key = getCloudKey();
        }
        return key;
    }

    @Override
    public Pair<Short, Key> getPreferredKey()
    {
        Key cloudKey = getCloudKey();
        if (cloudKey != null) {
            return new Pair<Short, Key>((short) 2, cloudKey);
        }
        
        Key localKey = getLocalKey();
        if (localKey != null) {
            return new Pair<Short, Key>((short) 0, localKey);
        }
        
        Key fixedKey = getFixedKey();
        if (fixedKey != null) {
            return new Pair<Short, Key>((short) 1, fixedKey);
        }
        
        // Null only when all three sources failed.
        return null;        
    }

    /**
     * Returns the 16-byte digest, or null if the MD5 algorithm is unavailable.
     */
    public static byte[] md5(byte[] toBeDigest)
    {
        byte[] digestBytes=null;
        try
        {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(toBeDigest);
            digestBytes = md5.digest();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
            VaultLog.logException(TAG, "getMD5 Exception", e);
        }

        return digestBytes;
    }

}
