/*
 * Converts long, int and short values to and from byte arrays of 8, 4 and 2 bytes through
 * ByteBuffer, which defaults to big-endian order, so intToBytes(1) yields {0, 0, 0, 1}.
 */
package ks.cm.antivirus.vault.util;

import java.nio.ByteBuffer;

public class ByteConverter
{        
    public static byte[] longToBytes(long l) 
    {
        return ByteBuffer.allocate(8).putLong(0, l).array();
    }    

    public static long bytesToLong(byte[] bytes)
    {        
        // Only the first 8 bytes are read; a shorter array throws BufferUnderflowException.
        return ByteBuffer.wrap(bytes).getLong();
    }
    
    public static byte[] intToBytes(int i) 
    {
        return ByteBuffer.allocate(4).putInt(i).array();        
    }
    
    public static int bytesToInt(byte[] bytes) 
    {
        return ByteBuffer.wrap(bytes).getInt();        
    }
    
    public static byte[] shortToBytes(short s) 
    {
        return ByteBuffer.allocate(2).putShort(s).array();
    }
    
    public static short bytesToShort(byte[] bytes) 
    {
        return ByteBuffer.wrap(bytes).getShort();
    }    
    

}
