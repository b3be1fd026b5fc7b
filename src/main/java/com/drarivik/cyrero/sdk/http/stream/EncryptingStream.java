package com.drarivik.cyrero.sdk.http.stream;

import com.drarivik.cyrero.sdk.file.AesUtil;
import com.drarivik.cyrero.sdk.http.request.Request;
import com.drarivik.cyrero.sdk.http.request.TimedValue;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;

/**
 * An upload body encrypted on the fly, keyed by the label of the transfer's TimedValue, whose
 * timeout holds the plain file size. Up to 512 KB the whole body is AES/ECB/PKCS5Padding, so it
 * grows to the next 16-byte boundary (the length HttpRequester.putDatas announces). Larger bodies
 * keep their length: they are cut into 4 KB chunks and, as AesUtil.decryptStreamSized reads them
 * back, every interval-th chunk and the last whole chunk are AES/ECB/NoPadding (only their first
 * 512 bytes, except for the first and the last whole chunk), and every other byte is XOR 1.
 */
public class EncryptingStream extends InputSource {

    public EncryptingStream(InputStream in, Request<?> request, TimedValue value)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        super(value.getTimeout() <= 512 * 1024 ? new CipherInputStream(in, cipher("AES/ECB/PKCS5Padding", value))
                : new ChunkCipherStream(in, cipher("AES/ECB/NoPadding", value),
                        AesUtil.computeInterval(value.getLabel()), (int) (value.getTimeout() / 0x1000)));
    }

    private static Cipher cipher(String transformation, TimedValue value)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, AesUtil.buildKey(value.getLabel()));
        return cipher;
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    /** The chunked scheme of large files, one 4 KB chunk at a time. */
    private static final class ChunkCipherStream extends InputStream {
        private final InputStream in;
        private final Cipher cipher;
        private final int interval;
        private final int totalChunks;
        private final byte[] chunk = new byte[0x1000];
        private byte[] out = new byte[0];
        private int pos = 0;
        private int chunkNumber = 0;

        ChunkCipherStream(InputStream in, Cipher cipher, int interval, int totalChunks) {
            this.in = in;
            this.cipher = cipher;
            this.interval = interval;
            this.totalChunks = totalChunks;
        }

        private boolean fill() throws IOException {
            int len = 0;
            while (len < chunk.length) {
                int n = in.read(chunk, len, chunk.length - len);
                if (n < 0) {
                    break;
                }
                len += n;
            }
            if (len == 0) {
                return false;
            }
            chunkNumber++;
            out = new byte[len];
            try {
                boolean ciphered = ((chunkNumber - 1) % interval == 0 && chunkNumber < totalChunks)
                        || chunkNumber == totalChunks;
                if (ciphered && chunkNumber != 1 && chunkNumber != totalChunks) {
                    System.arraycopy(cipher.doFinal(chunk, 0, 512), 0, out, 0, 512);
                    xor(512, len);
                } else if (ciphered) {
                    System.arraycopy(cipher.doFinal(chunk, 0, len), 0, out, 0, len);
                } else {
                    xor(0, len);
                }
            } catch (java.security.GeneralSecurityException e) {
                throw new IOException(e);
            }
            pos = 0;
            return true;
        }

        private void xor(int from, int to) {
            for (int i = from; i < to; i++) {
                out[i] = (byte) (chunk[i] ^ 1);
            }
        }

        @Override
        public int read() throws IOException {
            if (pos >= out.length && !fill()) {
                return -1;
            }
            return out[pos++] & 0xff;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (pos >= out.length && !fill()) {
                return -1;
            }
            int n = Math.min(len, out.length - pos);
            System.arraycopy(out, pos, b, off, n);
            pos += n;
            return n;
        }

        @Override
        public void close() throws IOException {
            in.close();
        }
    }
}
