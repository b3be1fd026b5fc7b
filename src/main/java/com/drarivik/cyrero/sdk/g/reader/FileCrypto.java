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
            ValueHolder<?> valueHodler) throws IOException {
        return null;
    }
}
