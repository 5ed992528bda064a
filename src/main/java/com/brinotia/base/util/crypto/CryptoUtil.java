/*
 * Encrypts and decrypts strings with triple-DES and with AES in CBC mode. Cipher output is turned
 * into uppercase hex by toHex, and hex input is turned back into bytes before decryption. The DES
 * pair fit the key to 24 bytes with padKeyTo24Bytes and pass every failure on as an exception. The
 * AES pair catch the checked crypto exceptions, print them and return null, and they return null
 * or empty input unchanged. doubleDigestHex hashes a string, hashes that digest again with the
 * same MessageDigest, and hex-encodes the second result.
 */
package com.brinotia.base.util.crypto;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    /**
     * Used for the plaintext bytes, the decrypted text and the DES key bytes; the AES methods take
     * key bytes from the platform default charset instead.
     */
    private static final String charset = "UTF-8";
    private static final String desAlgorithm = "DESede";
    private static final String aesAlgorithm = "AES";
    private static final String ivString = "";
    /**
     * PKCS5 padding always adds 1 to 16 bytes, so AES ciphertext is a whole number of 16-byte
     * blocks.
     */
    private static final String aesCbcTransformation = aesAlgorithm + "/CBC/PKCS5Padding";

    // ------------------------------------------------- DES加、解密
    public static String encryptDes(String content, String key) throws Exception {
        // The key is UTF-8 encoded and fitted to 24 bytes, so two keys that share their first 24
        // bytes encrypt identically.
        SecretKeySpec mDes = new SecretKeySpec(padKeyTo24Bytes(key), desAlgorithm);
        Cipher cipher = Cipher.getInstance(desAlgorithm);
        cipher.init(Cipher.ENCRYPT_MODE, mDes);
        return toHex(cipher.doFinal(content.getBytes(charset)));
    }

    public static String decryptDes(String content, String key) throws Exception {
        SecretKeySpec mDes = new SecretKeySpec(padKeyTo24Bytes(key), desAlgorithm);
        Cipher cipher = Cipher.getInstance(desAlgorithm);
        cipher.init(Cipher.DECRYPT_MODE, mDes);
        // The input must be the hex text made by encryptDes; a trailing odd character is ignored
        // by parseHexBytes.
        byte[] buf = cipher.doFinal(parseHexBytes(content));
        return new String(buf, charset);
    }

    /**
     * 二进制数组转十六进制字符串
     */
    public static String toHex(byte[] buf) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            // Masking with 0xff turns the signed byte into 0..255, so byte -1 gives "ff" rather
            // than a negative value, and byte 10 gives "a", which is padded to "0A".
            String hex = Integer.toHexString(buf[i] & 0xff);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            result.append(hex.toUpperCase());
        }
        return result.toString();
    }

    /**
     * 十六进制字符串转二进制数组
     */
    public static byte[] hexToBytes(String input) {
        byte[] bytes = null;
        // Empty input returns null, and null input throws a NullPointerException from length().
        if (input.length() < 1) {
            return null;
        } else {
            bytes = new byte[input.length() / 2];
            for (int i = 0; i < input.length() / 2; i++) {
                // Each pair of characters forms one byte as high digit * 16 + low digit: "7F"
                // gives 7*16+15 = 127, and "FF" gives 255, which the cast stores as -1. An odd
                // length drops the last character, because length()/2 rounds down, and a non-hex
                // character throws NumberFormatException.
                bytes[i] = (byte) (Integer.parseInt(
                        input.substring(i * 2, i * 2 + 1), 16) * 16 +
                        Integer.parseInt(input.substring(i * 2 + 1, i * 2 + 2), 16));
            }
            return bytes;
        }
    }

    private static byte[] parseHexBytes(String content) {
        byte[] buf = new byte[content.length() / 2];
        for (int i = 0; i < buf.length; i++) {
            // Parses two characters at once, and unlike hexToBytes returns an empty array rather
            // than null for empty input.
            buf[i] = (byte) Integer.valueOf(content.substring(i * 2, i * 2 + 2), 16).intValue();
        }
        return buf;
    }

    /**
     * Shorter keys are zero-filled on the right and longer ones are cut off: a 10-byte key keeps
     * bytes 0..9 with bytes 10..23 zero, and a 30-byte key keeps only its first 24 bytes.
     * Multi-byte UTF-8 characters count as several bytes.
     */
    private static byte[] padKeyTo24Bytes(String key) throws Exception {
        byte[] dftKey = new byte[24];
        byte[] buf = key.getBytes(charset);
        if (dftKey.length > buf.length) {
            System.arraycopy(buf, 0, dftKey, 0, buf.length);
        } else {
            System.arraycopy(buf, 0, dftKey, 0, dftKey.length);
        }
        return dftKey;
    }

    /**
     * AES加密，空内容原样返回，出错时返回null
     */
    public static String encryptAes(String data, String secretKey) {
        String encryptData = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                // AES accepts only 16, 24 or 32 key bytes; any other length raises
                // InvalidKeyException, which is caught, so the method returns null.
                SecretKeySpec secretKeySpec = new SecretKeySpec(
                        secretKey.getBytes(), aesAlgorithm);
                // decryptAes builds the IV from the same constant, and a ciphertext decrypts
                // correctly only with the IV used to make it.
                IvParameterSpec iv = new IvParameterSpec(ivString.getBytes());
                Cipher cipher = Cipher.getInstance(aesCbcTransformation);
                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, iv);
                // Example: a 5-byte UTF-8 text pads to 16 bytes, which is 32 hex characters; a
                // 16-byte text pads to 32 bytes, which is 64 hex characters.
                byte[] encryptBytes = cipher.doFinal(data.getBytes(charset));
                encryptData = toHex(encryptBytes);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            }
        } else {
            encryptData = data;
        }
        return encryptData;
    }

    /**
     * AES解密，空内容原样返回，出错时返回null
     */
    public static String decryptAes(String data, String secretKey) {
        String decryptResult = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                // A NumberFormatException from bad hex is not among the caught types, so it
                // reaches the caller instead of producing null.
                byte[] decryptBytes = hexToBytes(data);
                SecretKeySpec secretKeySpec = new SecretKeySpec(
                        secretKey.getBytes(), aesAlgorithm);
                IvParameterSpec iv = new IvParameterSpec(ivString.getBytes());
                Cipher cipher = Cipher
                        .getInstance(aesCbcTransformation);
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, iv);
                // A wrong key or altered ciphertext usually fails the padding check with
                // BadPaddingException, which leads to a null result.
                byte[] decryptedBytes = cipher.doFinal(decryptBytes);
                decryptResult = new String(decryptedBytes, charset);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            }
        } else {
            decryptResult = data;
        }
        return decryptResult;
    }

    public static String doubleDigestHex(String inbuf) {
        String ret = "";
        try {
            // Input bytes come from the platform default charset.
            byte[] buffer = inbuf.getBytes();
            MessageDigest messagedigest = MessageDigest
                    .getInstance("".toUpperCase());
            byte[] temp = messagedigest.digest(buffer);
            for (int i = 0; i < temp.length; i++) {
                // digest() above also resets the MessageDigest, so these updates start a fresh
                // hash over the first digest's bytes, which makes the result hash(hash(input)).
                messagedigest.update(temp[i]);
            }
            byte[] md = messagedigest.digest();
            StringBuffer hexValue = new StringBuffer("");
            for (int i = 0; i < md.length; i++) {
                // Bytes below 16 get a leading zero, so 0x05 becomes "05" and every byte gives
                // exactly two uppercase characters.
                int val = ((int) md[i]) & 0xff;
                if (val < 16)
                    hexValue.append("0");
                hexValue.append(Integer.toString(val, 16).toUpperCase());
            }
            return hexValue.toString();
        } catch (Exception e) {
            return ret;
        }
    }

    public static void main(String[] args) {
    }
}
