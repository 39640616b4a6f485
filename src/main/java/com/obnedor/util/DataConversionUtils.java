package com.obnedor.util;

/**
 * Hex text forms of byte arrays. bytesToHex writes two lower-case digits per byte, for example
 * {0x0a, (byte) 0xff} gives "0aff"; deHex reads them back.
 */
public class DataConversionUtils {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private DataConversionUtils() {}

    public static char[] bytesToHex(byte[] bb) {
        char[] cc = new char[bb.length * 2];
        for (int i = 0; i < bb.length; i++) {
            cc[i * 2] = HEX_DIGITS[(bb[i] >> 4) & 0x0f];
            cc[i * 2 + 1] = HEX_DIGITS[bb[i] & 0x0f];
        }
        return cc;
    }

    /**
     * Reads each pair of hex digits (either case) as one byte. A trailing odd digit is dropped.
     */
    public static byte[] deHex(char[] cc) {
        byte[] bb = new byte[cc.length / 2];
        for (int i = 0; i < bb.length; i++) {
            int hi = Character.digit(cc[i * 2], 16);
            int lo = Character.digit(cc[i * 2 + 1], 16);
            bb[i] = (byte) ((hi << 4) | lo);
        }
        return bb;
    }
}
