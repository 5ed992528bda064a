package com.brinotia.base.util.crypto;

import com.brinotia.base.util.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具类
 */
public class DigestUtil {
    private final static String TAG = DigestUtil.class.getSimpleName();

    protected static char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 计算字符串摘要(小写十六进制)
     *
     * @param str 传入要计算的字符串
     * @return 摘要的十六进制字符串
     */
    public static String digestOfString(String str) {
        return digestOfBytes(str.getBytes());
    }

    /**
     * 验证摘要字符是否一样
     *
     * @param cleartext 内容
     * @param digest    已经计算好的摘要字符
     * @return 是否一致
     */
    public static boolean verifyDigest(String cleartext, String digest) {
        String digest1 = digestOfString(cleartext);
        return digest1.equals(digest);
    }

    /**
     * Create a digest checksum for a file
     *
     * @param file file to read
     * @return hex checksum
     * @throws IOException
     */
    public static String digestOfFile(File file) throws IOException {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            DebugLog.error(TAG + "", e);
        }
        InputStream is = new FileInputStream(file);
        byte[] buff = new byte[1024];
        int len;
        while((len = is.read(buff)) > 0){
            digest.update(buff, 0, len);
        }
        is.close();
        return toHexString(digest.digest());
    }

    /**
     * Create a digest checksum for a file using mapped byte buffer
     *
     * @param file file to read
     * @return hex checksum
     * @throws IOException
     */
    public static String digestOfFileMapped(File file) throws IOException {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            DebugLog.error(TAG + "", e);
        }

        FileChannel ch = new FileInputStream(file).getChannel();
        ByteBuffer bb = ch.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
        digest.update(bb);

        return toHexString(digest.digest());
    }

    /**
     * Calculate the checksum for the given byte array.
     *
     * @param bytes data
     * @return hex checksum
     */
    public static String digestOfBytes(byte[] bytes) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            DebugLog.error(TAG + "", e);
        }
        digest.update(bytes);
        return toHexString(digest.digest());
    }

    private static String toHexString(byte[] buffer) {
        return toHexRange(buffer, 0, buffer.length);
    }

    private static String toHexRange(byte[] bytes, int start, int length) {
        StringBuffer buffer = new StringBuffer(length * 2);
        for (int i = start, n = start + length; i < n; i++) {
            appendHexByte(bytes[i], buffer);
        }
        return buffer.toString();
    }

    private static void appendHexByte(byte b, StringBuffer buffer) {
        int high = (b & 0xf0) >> 4;
        int low = b & 0xf;

        buffer.append(HEX_DIGITS[high]).append(HEX_DIGITS[low]);
    }

    public static void main(String[] args) {
        System.out.println(DigestUtil.digestOfString(""));
    }
}
