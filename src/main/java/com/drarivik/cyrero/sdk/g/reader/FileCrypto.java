package com.drarivik.cyrero.sdk.g.reader;

import com.drarivik.cyrero.sdk.http.request.TimedValue;
import com.drarivik.cyrero.sdk.http.stream.InputSource;
import com.drarivik.cyrero.sdk.http.request.ValueHolder;
import com.drarivik.cyrero.sdk.report.PicRestoreFailReport;
import com.drarivik.cyrero.sdk.user.ImageFiles;
import com.drarivik.cyrero.sdk.user.OperationResult;
import com.drarivik.cyrero.sdk.file.AesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public class FileCrypto {

    /**
     * Declares IOException so that stream failures reach the caller instead of being handled here.
     */
    public static OperationResult writeAndDecrypt(InputSource in, String localPath,
            ValueHolder<?> valueHolder) throws IOException {
        // The TimedValue of an encrypted transfer holds the key as its label and the plain file
        // size as its timeout. Up to 512 KB the whole file is AES/PKCS5; above, AesUtil's sized
        // scheme is used, as on upload. A resumed download appends to the whole 4 KB blocks the
        // file already holds (HttpRequester.getDatas), and decryption goes on from there.
        TimedValue timed = (TimedValue) valueHolder;
        String key = timed.getLabel();
        long size = timed.getTimeout();
        File file = new File(localPath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        long from = file.length();
        FileOutputStream out = new FileOutputStream(file, true);
        try {
            if (size <= 512 * 1024) {
                AesUtil.decryptStream(in, out, key);
            } else {
                AesUtil.decryptStreamSized(in, out, key, size, from);
            }
        } catch (BadPaddingException | IllegalBlockSizeException e) {
            PicRestoreFailReport.create(10014, String.valueOf(e.getMessage()), localPath).submit();
            return OperationResult.FAIL;
        } catch (java.security.GeneralSecurityException e) {
            PicRestoreFailReport.create(10014, String.valueOf(e.getMessage()), localPath).submit();
            return OperationResult.FAIL;
        } finally {
            out.close();
        }
        // A decrypted picture that does not start like an image is repaired where it can be.
        if (!ImageFiles.isValidImage(localPath)) {
            return ImageFiles.repairImage(localPath) ? OperationResult.REPAIRED : OperationResult.FAIL;
        }
        return OperationResult.SUCCESS;
    }
}
