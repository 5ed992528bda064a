/*
 * Computes MD5 digests of strings, byte arrays and files, and renders them as lowercase hex. Every
 * hashing method feeds one shared static MessageDigest and then calls digest(), which returns the
 * result and resets the digest for the next call. Because the digest is shared, one call's update
 * and digest steps must not interleave with another call's.
 */
package com.talmetor.english.security.crypto;

import com.brinotia.base.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    private static final String TAG = Md5Util.class.getSimpleName();
    /**
     * Table of hex digits
     */
    protected static char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};

    protected static MessageDigest digest = null;

    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
            Logger.error(TAG + "初始化失败，MessageDigest不支持MD5Util。", ex);
        }
    }

    public static String hashString(String string) {
        // Uses the platform default charset, so the same text can hash differently where that
        // charset differs.
        return hashBytes(string.getBytes());
    }

    public static boolean verify(String string, String digest) {
        String computed = hashString(string);
        // The compare is case-sensitive against lowercase hex, so an uppercase digest string never
        // matches.
        return computed.equals(digest);
    }

    public static String hashFile(File file)
            throws IOException {
        InputStream in = new FileInputStream(file);
        byte[] buffer = new byte[1024];
        int len;
        // read returns -1 at end of file, which ends the loop.
        while ((len = in.read(buffer)) > 0) {
            digest.update(buffer, 0, len);
        }
        in.close();
        return hexOf(digest.digest());
    }

    public static String hashMappedFile(File file)
            throws IOException {
        FileInputStream in = new FileInputStream(file);
        FileChannel ch = in.getChannel();
        // Maps the whole file read-only, from offset 0 to its length, and digests it in one
        // update.
        MappedByteBuffer buf = ch.map(FileChannel.MapMode.READ_ONLY,
                0, file.length());
        digest.update(buf);
        in.close();
        return hexOf(digest.digest());
    }

    public static String hashBytes(byte[] data) {
        digest.update(data);
        return hexOf(digest.digest());
    }

    private static String hexOf(byte[] data) {
        return toHex(data, 0, data.length);
    }

    private static String toHex(byte[] data, int start, int len) {
        // Each byte becomes two hex characters, so the 16 bytes of an MD5 digest yield 32
        // characters.
        StringBuffer buffer = new StringBuffer(2 * len);
        int end = start + len;
        for (int i = start; i < end; i++) {
            appendHex(data[i], buffer);
        }
        return buffer.toString();
    }

    /**
     * Append hex digits for byte b to buffer.
     * <p>
     * Assumes b is indeed a byte.
     */
    private static void appendHex(byte b, StringBuffer buffer) {
        // Masking before the shift keeps the index in 0..15 despite sign extension. Byte 0xAB
        // (-85) gives (0xAB & 0xF0) >> 4 = 10, which is 'a', and 0xAB & 0x0F = 11, which is 'b',
        // so the output is "ab".
        char hi = HEX_DIGITS[(b & 0xf0) >> 4];
        char lo = HEX_DIGITS[(b & 0x0f)];
        buffer.append(hi);
        buffer.append(lo);
    }

    public static void printSelfTest(String[] args) {
        System.out.println(hashString("111111"));
    }

}
