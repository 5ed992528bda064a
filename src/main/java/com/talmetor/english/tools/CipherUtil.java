/*
 * Decrypts AES-protected content with a key recovered at run time. deriveKey rearranges a literal
 * into a DES key, DES-decrypts the stored hex constant with it and caches the result. decrypt
 * passes that cached key through DerivedKeyCache, runs AES and decodes the output with
 * StringCodec.
 */
package com.talmetor.english.tools;

import android.text.TextUtils;

import com.brinotia.base.util.codec.StringCodec;
import com.brinotia.base.util.crypto.CryptoUtil;
import com.brinotia.base.util.crypto.DerivedKeyCache;

public class CipherUtil {

    public static final String CIPHER_KEY_HEX = "7959A55F08054F1592CB821CC025674982AC4914B590131BED1C8C79C46D63136FFF6D944E20AB2D";
    /**
     * Empty means the key has not been derived yet. If DES decryption throws, the field stays
     * empty and the next call derives the key again.
     */
    public static String cachedKey = "";

    public final static String decrypt(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        } else {
            String json = CryptoUtil.decryptAes(content, DerivedKeyCache.deriveKey(deriveKey()));
            if (TextUtils.isEmpty(json)) {
                return "";
            } else {
                return StringCodec.decode(json);
            }
        }
    }


    public static String deriveKey() {
        if (!TextUtils.isEmpty(cachedKey)) {
            return cachedKey;
        }

        String key = "ertylxnavzmdasdkfqlmdfzanvm";

        char[] orgChars = key.toCharArray();

        StringBuilder builder = new StringBuilder();
        // 在奇数位前依次插入 0 到 6
        int count = 0;
        int i = 0;
        // Walks the characters from last to first and puts the next digit, 0 up to 6, before each
        // odd-index character. For abcd this gives 0dc1ba.
        for (i = orgChars.length - 1; i >= 0; i--) {
            if (i % 2 == 0) {
                builder.append(orgChars[i]);
            } else {
                if (count <= 6) {
                    builder.append("" + count);
                    count++;
                }
                builder.append(orgChars[i]);
            }
        }

        key = builder.toString();
        // Keeps indices 5 to 20 as a 16-character DES key, so the built string needs at least 21
        // characters.
        key = key.substring(5, 21);
        try {
            cachedKey = CryptoUtil.decryptDes(CIPHER_KEY_HEX, key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cachedKey;
    }

    public static void main(String[] args) {
        deriveKey();

    }

}
