package com.brinotia.base.util.crypto;

import android.text.TextUtils;

import com.brinotia.base.config.AppConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Derived key cache
 */

public class DerivedKeyCache {
    public static Map<String,String> keyCache = new HashMap<>();

    public static String getDefaultKey(){
        return deriveKey(AppConfig.KEY_SEED);
    }

    public static String deriveKey(String data) {
        String postData = "";
        if(!TextUtils.isEmpty(keyCache.get(data))){
            postData = keyCache.get(data);
        }else{
            postData = DigestUtil.digestOfString(everyOtherChar(data)).substring(0, 16);
            keyCache.put(data, postData);
        }
        return postData;
    }

    /**
     * Get every other char, starting with the first one
     *
     * @param salt source string, must not be null
     * @return the characters at even positions
     */
    private static String everyOtherChar(String salt)  {
        if (salt == null) {
            throw new NullPointerException("");
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0, n = salt.length(); i < n; i++) {
            if (i % 2 == 0) {
                builder.append(salt.charAt(i));
            }
        }
        return builder.toString();
    }
}
