package com.drarivik.cyrero.sdk.file;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    /**
     * Returns null for a null file or when any read fails; the whole file is held in memory.
     */
    public static byte[] readBytes(File f) {
        if (f == null) {
            return null;
        }
        byte[] result = null;
        try (FileInputStream input = new FileInputStream(f)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
			byte[] buffer = new byte[1024];
			int n;
			while ((n = input.read(buffer)) != -1) {
			    out.write(buffer, 0, n);
			}
			input.close();
			out.close();
			result = out.toByteArray();
		}
        catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null for null data; a write failure is only printed, so the returned file may hold
     * partial or no content.
     */
    public static File writeBytes(byte[] data, String filepath) {
        if(data == null){
            return null;
        }
        BufferedOutputStream bos = null;
        File output = null;
        try {
            output = new File(filepath);
            FileOutputStream fos = new FileOutputStream(output);
            bos = new BufferedOutputStream(fos);
            bos.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        }  finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return output;
    }
}
