/*
 * Converts between Java values and big-endian bytes for the socket protocol. Shorts take two bytes
 * and ints take four, high byte first. Strings are written as a four-byte length, then the UTF-8
 * bytes, then a zero byte, and the length counts that zero byte. The read methods take a buffer
 * and an offset but keep no cursor, so callers must advance it themselves.
 */
package com.lanveria.bigtwopoker.net.socket;

import java.io.UnsupportedEncodingException;

public class Converter {

    /**
     * 获得整数从0到255的整数值，这个方法，可以用来取byte
     * 
     * @param b
     *            需要获得无符号值的byte
     * @return
     */
    public static int toUnsign(byte b) {
        // For a negative b, clearing the sign bit and adding 128 gives b + 256: -1 (0xFF) becomes
        // 127 + 128 = 255.
        if (b >= 0)
            return b;
        else
            return (b & 0x7F) + 0x80;
    }

    public static byte[] short2byte(short data) {
        byte[] rtn = new byte[2];
        rtn[0] = (byte) (data >> 8);
        rtn[1] = (byte) (data);
        return rtn;
    }

    public static byte[] int2byte(int data) {
        byte[] rtn = new byte[4];
        rtn[0] = (byte) (data >> 24);
        rtn[1] = (byte) (data >> 16);
        rtn[2] = (byte) (data >> 8);
        rtn[3] = (byte) (data);
        return rtn;
    }

    public static byte[] string2byte(String data) {
        byte[] origin = null;
        try {
            origin = data.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Layout example: "ab" has 2 UTF-8 bytes, so rtn is 7 bytes long: 00 00 00 03, then 'a',
        // 'b', then 0.
        byte[] rtn = new byte[4 + origin.length + 1];
        byte[] length = int2byte(origin.length + 1);
        System.arraycopy(length, 0, rtn, 0, 4);
        System.arraycopy(origin, 0, rtn, 4, origin.length);
        rtn[rtn.length - 1] = 0;
        return rtn;
    }

    public static short byte2short(byte[] data, int position) {
        // Both bytes are taken unsigned so a set high bit in the low byte cannot sign-extend over
        // the high byte; the short cast then restores the sign of the whole value. There is no
        // bounds check, so an out-of-range position throws.
        return (short) ((toUnsign(data[position]) << 8) | toUnsign(data[position + 1]));
    }

    public static int byte2int(byte[] data, int position) {
        // Too few bytes yields 0 instead of an exception, so a 0 result can also mean short data.
        if (position + 4 > data.length) {
            System.out.println("byte2int长度不够");
            return 0;
        }
        return (toUnsign(data[position]) << 24) | (toUnsign(data[position + 1]) << 16)
                | (toUnsign(data[position + 2]) << 8) | toUnsign(data[position + 3]);
    }

    public static String byte2string(byte[] data, int position) {
        int len = byte2int(data, position);
        position += 4;
        String rtn = "";
        // len counts the trailing zero, so len - 1 text bytes are decoded and the check requires
        // position + len - 1 <= data.length. A length under 1 or one reaching past the end gives
        // an empty string, and so does short data, because byte2int then returns 0.
        if (len < 1 || position > data.length - (len - 1)) {
            System.out.println("byte2string长度不够");
            return rtn;
        }
        try {
            rtn = new String(data, position, len - 1, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return rtn;
    }
}
