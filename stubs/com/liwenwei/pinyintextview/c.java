package com.liwenwei.pinyintextview;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for com.liwenwei.pinyintextview's helper (not served here; the app calls it by this
 * short name): builds the (character, pinyin) pairs that PinyinTextView draws.
 */
public class c {

    /** pairs the i-th character with the i-th pinyin; a character past the pinyin list gets "" */
    public static List<Pair<String, String>> a(List<String> chars, List<String> pinyins) {
        List<Pair<String, String>> pairs = new ArrayList<>();
        for (int i = 0; i < chars.size(); i++) {
            pairs.add(new Pair<>(chars.get(i), i < pinyins.size() ? pinyins.get(i) : ""));
        }
        return pairs;
    }

    /** splits a pinyin string on the separator, dropping empty parts */
    public static List<String> b(String pinyin, String separator) {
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
