/*
 * Converts byte counts to megabyte or gigabyte figures and formats them as short strings. Counts
 * below 800 MB are shown in MB and larger ones in GB.
 */
package com.drarivik.cyrero.ui.widget;

public class FileSizeUtil {
    
    static float toMegabytes(long bytes) {
        return (float) (bytes / 1048576.);
    }

    static float toGigabytes(long bytes) {
        return (float) (bytes / 1073741824.);
    }

    static boolean isBelowThreshold(long bytes) {
        // Threshold is 800 MB
        return bytes < 838860800;
    }
    
    public static String formatSize(float size) {
      // Appending "00" pads short float strings so the substrings below stay in range: 5.5f gives
      // "5.500", which is cut to "5.50"; 0.0005f is first zeroed, giving "0.000" and then "0.00".
      String retSize=(Math.abs(size)<0.001f ? 0f : size)+"00";
      int sizeInt=(int)size;
      // The integer part sets the length: 12.345f gives "12.34500", cut to "12.3"; 123.4f gives
      // "123"; 1234f gives "1234".
      if(sizeInt/10==0)
          retSize=retSize.substring(0, 4);
      else if(sizeInt/100==0)
          retSize=retSize.substring(0, 4);
      else if(sizeInt/1000==0)
          retSize=retSize.substring(0, 3);
      else
          retSize=sizeInt+"";
      return retSize;
    }
    
    public static String formatFileSize(long bytes) {
            
        // At the threshold itself, 838860800 bytes is 0.78125 GB, which is formatted as "0.78GB".
        boolean sizeBM = isBelowThreshold(bytes);
        
        // Calculate the size
        float size = sizeBM ? toMegabytes(bytes)
                : toGigabytes(bytes);
        
        String value = formatSize(size);
        String unit = "MB";
        if(!sizeBM)
        {
            unit = "GB";
        }
        value = value + unit;
        return value;
    }
}
