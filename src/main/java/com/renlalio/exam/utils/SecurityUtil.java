/*
 * Computes MD5 digests of a string or of a file's content and writes them as lower-case hex. Both
 * public methods hand the raw 16-byte digest to toHex. A missing MD5 algorithm or UTF-8 charset
 * becomes an IllegalStateException, because the Java platform must provide both. A file that
 * cannot be read gives null instead.
 */
package com.renlalio.exam.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityUtil {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * MD5 of the UTF-8 bytes of str, as 32 lower-case hex characters.
     */
    public static String getMD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return toHex(md.digest(str.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * MD5 of the file's content, as 32 lower-case hex characters, or null when the file is
     * missing or cannot be read.
     */
    public static String getFileMD5(String filePath) {
        File file = new File(filePath);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                md.update(buffer, 0, count);
            }
            return toHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (IOException e) {
            SimpleLog.e(e);
            return null;
        } finally {
            // A failure on close is only logged and does not change the hash already returned.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    SimpleLog.e(e);
                }
            }
        }
    }

    private static String toHex(byte[] bytes) {
        // Each byte becomes two characters, so a 16-byte MD5 gives 32.
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask removes the sign extension. For example, byte 0xA7 is -89, and -89 >> 4 is
            // 0xFFFFFFFA; & 0x0f gives 0xA, or 'a'. The low nibble gives '7', so the byte becomes
            // "a7".
            chars[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(chars);
    }
}
