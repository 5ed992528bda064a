package com.liwenwei.pinyintextview;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for com.liwenwei.pinyintextview's helper (not served here): builds the (character,
 * pinyin) pairs that PinyinTextView draws. The app called it by an obfuscated short name and the
 * library's own name for it could not be found, so the class and its methods are named by what
 * they do.
 */
public class PinyinPairs {

    /** pairs the i-th character with the i-th pinyin; a character past the pinyin list gets "" */
    public static List<Pair<String, String>> of(List<String> chars, List<String> pinyins) {
        List<Pair<String, String>> pairs = new ArrayList<>();
        for (int i = 0; i < chars.size(); i++) {
            pairs.add(new Pair<>(chars.get(i), i < pinyins.size() ? pinyins.get(i) : ""));
        }
        return pairs;
    }

    /** splits a pinyin string on the separator, dropping empty parts */
    public static List<String> splitPinyin(String pinyin, String separator) {
        List<String> parts = new ArrayList<>();
        if (pinyin == null) {
            return parts;
        }
        for (String s : pinyin.split(java.util.regex.Pattern.quote(separator))) {
            if (!s.trim().isEmpty()) {
                parts.add(s.trim());
            }
        }
        return parts;
    }
}
