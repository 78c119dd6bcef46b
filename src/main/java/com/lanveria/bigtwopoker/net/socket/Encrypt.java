package com.lanveria.bigtwopoker.net.socket;

/**
 * 数据包包体的加密和解密。The hall and room servers (and the stand-in server) use the same scheme:
 * <ul>
 * <li>Only the body changes: bytes 9 .. len-1 of the packet buffer as DataPacket lays it out.
 * Bytes 0-8 (length, 'B' 'Y', 1 1, command, check byte) stay plain, because the command is read
 * before the body is decrypted.</li>
 * <li>Body byte i is XORed with the key byte (0x5A + 0x3D * (i - 9)) & 0xFF. XOR is its own
 * inverse, so decrypt applies the same key stream.</li>
 * <li>The check byte is the sum of the plain body bytes modulo 256 (0 for an empty body).
 * DataPacket.writeEnd stores it at byte 8; the receiving side does not need it to decrypt.</li>
 * </ul>
 */
public class Encrypt {

    private static final int KEY = 0x5A;
    private static final int STEP = 0x3D;

    /**
     * Encrypts bytes 9 .. len-1 in place.
     * 
     * @return the check byte of the plain body, 0..255
     */
    public static int encrypt(byte[] buf, int len) {
        int check = 0;
        for (int i = 9; i < len; i++) {
            check += buf[i];
            buf[i] ^= key(i);
        }
        return check & 0xFF;
    }

    /**
     * Decrypts bytes 9 .. len-1 in place, undoing encrypt.
     */
    public static void decrypt(byte[] buf, int len) {
        for (int i = 9; i < len; i++) {
            buf[i] ^= key(i);
        }
    }

    private static byte key(int i) {
        return (byte) (KEY + STEP * (i - 9));
    }
}
