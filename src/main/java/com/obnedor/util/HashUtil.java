package com.obnedor.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message digest of a byte array, used to name stored images.
 */
public class HashUtil {

    private HashUtil() {}

    /**
     * Returns the 16-byte MD5 digest of the bytes.
     */
    public static byte[] makeHash(byte[] bb) {
        try {
            return MessageDigest.getInstance("MD5").digest(bb);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5.
            throw new IllegalStateException(e);
        }
    }
}
