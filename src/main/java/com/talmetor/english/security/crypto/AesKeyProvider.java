/*
 * Derives and caches the 16-character AES key that decrypts bundled image assets, building it from
 * AppConfig.wxOpenId through everyOtherChar and Md5Util.hashString.
 */
package com.talmetor.english.security.crypto;

import android.text.TextUtils;

import com.talmetor.english.config.AppConfig;

public class AesKeyProvider {

    /**
     * Empty means the key is not yet computed; getKey fills it on first use and returns the cached
     * value after that.
     */
    public static String cachedKey = "";

    static private String everyOtherChar(final String source) {
        if (source == null) {
            throw new NullPointerException("空字符串");
        }

        StringBuilder builder = new StringBuilder();
        int sourceLength = source.length();
        for (int i = 0; i < sourceLength; ++i) {
            // Keeps characters at even indices only, so "abcde" becomes "ace".
            if (i % 2 == 0) {
                builder.append(source.charAt(i));
            }
        }

        return builder.toString();
    }

    // Key is the first 16 hex chars of the MD5 of every other character of the config value
    public static String getKey() {
        if (!TextUtils.isEmpty(cachedKey)) {
            return cachedKey;
        }

        String wxOpenId = AppConfig.wxOpenId;
        String combination = everyOtherChar(wxOpenId);
        // The MD5 hex string has 32 characters; keeping 16 of them gives 16 bytes from getBytes,
        // which is sized for AES-128.
        cachedKey = Md5Util.hashString(combination).substring(0, 16);
        return cachedKey;
    }

    public static String padKey(String key){
        if (key.length() < 16){
            // Right-pads with '0' up to 16 characters, so "abc" becomes "abc" followed by thirteen
            // zeros; keys longer than 16 are cut to their first 16 characters.
            while (key.length() < 16){
                key = key + "0";
            }
        } else if (key.length() > 16){
            key = key.substring(0,16);
        }
        return key;
    }

}
