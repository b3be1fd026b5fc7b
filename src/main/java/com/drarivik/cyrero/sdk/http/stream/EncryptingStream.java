package com.drarivik.cyrero.sdk.http.stream;

import com.drarivik.cyrero.sdk.file.AesUtil;
import com.drarivik.cyrero.sdk.http.request.Request;
import com.drarivik.cyrero.sdk.http.request.TimedValue;

import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;

/**
 * An upload body encrypted on the fly with AES/ECB/PKCS5Padding, keyed by the label of the
 * transfer's TimedValue. The padding makes the body grow to the next 16-byte boundary, the length
 * HttpRequester.putDatas announces.
 */
public class EncryptingStream extends InputSource {

    public EncryptingStream(InputStream in, Request<?> request, TimedValue value)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        super(new CipherInputStream(in, createCipher(value)));
    }

    private static Cipher createCipher(TimedValue value)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, AesUtil.buildKey(value.getLabel()));
        return cipher;
    }

    @Override
    public boolean markSupported() {
        return false;
    }
}
