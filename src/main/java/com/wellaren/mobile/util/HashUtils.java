package com.wellaren.mobile.util;

import java.security.MessageDigest;

public final class HashUtils {

    /**
     * @param input The string we want the MD5 hash to compute from
     * @return The MD5 hash
     */
    public static String md5(String input) {
        String result = null;

        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            // ISO-8859-1 gives one byte per char, so input.length() equals the encoded byte count.
            m.update(input.getBytes("iso-8859-1"), 0, input.length());
            result = toHex(m.digest());
        } catch(Exception ex) {
            // Do nothing
        }

        // Null when hashing fails, including for null input.
        return result;
    }

    /**
     * Return a hex representation of a MD5 hash from an byte array
     * @param input The byte representation of the text
     * @return The MD5 hash
     */
    public static String md5(byte[] input) {
        String result = null;

        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(input, 0, input.length);
            result = toHex(m.digest());
        } catch(Exception ex) {
            // Do nothing
        }

        return result;
    }

    /**
     * Convert a binary array to hex string
     * @param hash Binary MD5 hash to convert
     * @return Hexadecimal string
     */
    private static String toHex(byte[] hash) {
        // Emits the high nibble of each byte first, so 0xA5 becomes "a5" and a 16-byte digest
        // gives 32 lowercase characters.
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < hash.length; i++) {
            for (int j = 1; j >= 0; j--) {
                int nibble = ((hash[i] >>> (j * 4)) & 0x0F);
                if (0 <= nibble && nibble <= 9)
                    buf.append((char)('0' + nibble));
                else
                    buf.append((char)('a' + (nibble - 10)));
            }
        }
        return buf.toString();
    }
}
