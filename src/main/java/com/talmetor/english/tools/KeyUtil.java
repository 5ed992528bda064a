/*
 * Builds a short MD5-based key from several strings by joining them with a fixed separator and
 * keeping the first 10 hex characters.
 */
package com.talmetor.english.tools;

import com.talmetor.english.security.crypto.Md5Util;

public class KeyUtil {

    private static final String SEPARATOR = "_shizi_";

    public static String hashKeys(final String... parts) {
        return hash(join(parts));
    }

    public static String join(final String[] parts) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < parts.length; ++i) {
            if (i != 0) {
                builder.append(SEPARATOR);
            }
            // Null parts count as empty, so {"a", null, "b"} joins to "a_shizi__shizi_b".
            builder.append(parts[i] != null ? parts[i] : "");
        }
        return builder.toString();
    }

    public static String hash(final String string) {
        return Md5Util.hashString(string).substring(0, 10);
    }
}
