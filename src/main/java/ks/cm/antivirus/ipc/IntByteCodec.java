package ks.cm.antivirus.ipc;

import java.nio.ByteOrder;

/**
 * int与4字节byte数组之间的转换
 */

public class IntByteCodec {

    /**
     * 行为：将byte数组的前4个byte串接成一个int
     * @param bytes     被串接的目标byte数组
     * @param order 定义byte串接的顺序：big-endian时从第0个byte开始作为最高位；little-endian时从第3个byte开始作为最高位
     */
    public static int readInt(byte[] bytes, ByteOrder order) {
        // Needs at least 4 bytes. Any order other than BIG_ENDIAN is read as little-endian, e.g.
        // {01,02,03,04} gives 0x01020304 big-endian and 0x04030201 little-endian.
        int value = 0;
        // get the first byte
        int pos = 0;
        // gets the step between bytes
        int step = 1;
        if (order == ByteOrder.BIG_ENDIAN) {
            pos = 0;
            step = 1;
        } else {
            pos = 3;
            step = -1;
        }

        for (int i = 0; i < 4; i++) {
            value <<= 8;
            value |= (bytes[pos] & 0xFF);
            pos += step;
        }
        return value;
    }

    /**
     * Inverse of readInt, e.g. 0x01020304 gives {01,02,03,04} big-endian and {04,03,02,01}
     * little-endian.
     */
    public static byte[] toBytes(int value, ByteOrder order) {
        // get the first byte
        int pos = 0;
        // gets the step between bytes
        int step = 1;
        if (order == ByteOrder.BIG_ENDIAN) {
            pos = 3;
            step = -1;
        } else {
            pos = 0;
            step = 1;
        }

        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            bytes[pos] = (byte) (value & 0xFF);
            // The sign-extending shift does no harm, since only the low 8 bits are taken each time
            // and the loop runs exactly 4 times.
            value >>= 8;
            pos += step;
        }

        return bytes;
    }
}
