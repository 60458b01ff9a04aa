/*
 * Turns a string into the MD5 digest of its UTF-8 bytes, written as 32 lowercase hex digits;
 * SignUtil signs request text through it.
 */
package com.gardenia.eduol.util.encrypt;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class HashUtil {

    /**
     * @return 32 位小写十六进制的 MD5 值（UTF-8 编码）
     */
    public static String hash(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // The mask keeps only the high nibble even when a negative byte sign-extends on
                // the shift: byte 0xA3 (-93) gives 0xa and then 3, so "a3".
                builder.append(Character.forDigit((b >> 4) & 0xf, 16));
                builder.append(Character.forDigit(b & 0xf, 16));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Both are required on every Java platform.
            throw new IllegalStateException(e);
        }
    }
}
