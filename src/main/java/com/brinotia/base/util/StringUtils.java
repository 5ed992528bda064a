/*
 * String helpers with no shared state: XML 1.0 character checking, random masking of characters,
 * splitting into non-empty pieces, and joining lists or arrays with a separator, plus punctuation
 * and Latin-letter ratio tests. The punctuation test combines a fixed regex character class with a
 * check of the character's Unicode block. Several helpers write per-character entries through
 * DebugLog, so their log output depends on its enabled flag and level.
 */
package com.brinotia.base.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * 检查字符串是否包含无效xml字符
     *
     * @param str 返回true 说明包含无效xml字符串
     * @return
     */
    public static boolean containsInvalidXmlChars(String str) {
        // Stops at the first char that fails isValidXmlChar; an empty string yields false.
        boolean ret = false;
        int length = str.length();
        for (int i = 0; i < length; ++i) {
            // 检测是否合法
            char c = str.charAt(i);
            if (!isValidXmlChar(c)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    // Java字符串转xml是报错，原因编码格式有问题非法字符，只允许xml 1.0的规范对X
    // 合法范围好像是下面
    // 0x9, 0xA, 0xD, 0x20-0xD7FF, 0xE000-0xFFFD, 0x10000-0x10FFFF
    // 非法的好像是低于 0x20 的ASCII控制字符和控制字符，UTF - 16不良代理，0xFFFE，0xFFFF
    private static boolean isValidXmlChar(char c) {
        // Works on UTF-16 code units, so the surrogate units 0xD800–0xDFFF fall in no range; a
        // character outside the Basic Multilingual Plane therefore makes containsInvalidXmlChars
        // return true.
        return c == 0x9 || c == 0xA || c == 0xD
                || (c >= 0x20 && c <= 0xD7FF) || (c >= 0xE000 && c <= 0xFFFD)
                || (c >= 0x10000 && c <= 0x10FFFF);
    }

    /**
     * 随机保留指定个数的字符，其余字符用占位符替换
     *
     * @param showCount
     * @param hideHolder
     * @return
     */
    public static String keepRandomChars(String s, int showCount, String hideHolder) {
        // Strings no longer than showCount come back unchanged. Example: "abcdef" with 2 and "*"
        // keeps two random positions, such as 1 and 4, and returns "*b**e*".
        int len = s.length();
        if (len > showCount) {
            // 保留的序号
            List<Integer> keepIndex = new ArrayList<Integer>();
            // 临时数据用于随机
            List<Integer> tempIndex = new ArrayList<Integer>();
            // 记录序号
            for (int i = 0; i < len; i++) {
                tempIndex.add(i);
            }
            // Each pick is removed from tempIndex, so the pool shrinks by one per round and the
            // loop ends after exactly showCount picks; a showCount of zero or below skips the loop
            // and hides every char.
            while (keepIndex.size() < showCount) {
                // 生成随机数
                int radomPos = NumberUtils.randomInt(0, tempIndex.size());
                int radomIndex = tempIndex.get(radomPos);
                if (!keepIndex.contains(radomIndex)) {
                    keepIndex.add(radomIndex);
                    // radomPos is an int, so this calls remove(int) and removes by position, not
                    // by value; it must stay an int.
                    tempIndex.remove(radomPos);
                    DebugLog.debug("getStringRandomChar radomPos=" + radomPos + "  radomIndex=" + radomIndex);
                }
            }
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < len; i++) {
                // Each hidden char is replaced by the whole hideHolder, so a multi-char holder
                // lengthens the result; a null holder hides chars with nothing.
                if (keepIndex.contains(i)) {
                    stringBuffer.append(String.valueOf(s.charAt(i)));
                } else {
                    // 隐藏
                    if (hideHolder == null) {
                        stringBuffer.append("");
                    } else {
                        stringBuffer.append(hideHolder);
                    }
                }
            }
            DebugLog.debug("getStringRandomChar stringBuffer=" + stringBuffer);
            return stringBuffer.toString();
        } else {
            return s;
        }
    }

    /**
     * 把字符串按单字拆开
     *
     * @param str
     * @return
     */
    public static List<String> splitToChars(String str) {
        // Null or empty input returns null rather than an empty list.
        if (TextUtils.isEmpty(str)) {
            return null;
        } else {
            List<String> list = new ArrayList<String>();
            // split("") cuts between UTF-16 units; any empty pieces it yields are filtered out
            // below, so "abc" gives [a, b, c].
            List<String> tmp = Arrays.asList(str.split(""));
            for (String s : tmp) {
                if (!TextUtils.isEmpty(s)) {
                    list.add(s);
                }
            }
            return list;
        }
    }

    /**
     * 字符串转成集合
     *
     * @param str
     * @param regex
     * @return
     */
    public static List<String> splitToList(String str, String regex) {
        if (TextUtils.isEmpty(str)) {
            return null;
        } else {
            List<String> list = new ArrayList<String>();
            // regex is a regular expression; empty tokens are dropped, so "a,,b," split on ","
            // gives [a, b].
            List<String> tmp = Arrays.asList(str.split(regex));
            for (String s : tmp) {
                if (!TextUtils.isEmpty(s)) {
                    list.add(s);
                }
            }
            return list;
        }
    }

    /**
     * 集合转成字符串
     *
     * @param arrayList
     * @param regex
     * @return
     */
    public static String joinList(List arrayList, String regex) {
        // The separator goes only between elements: [1, 2, 3] with "-" gives "1-2-3", an empty
        // list gives "", and null elements appear as "null". Despite its name, regex is appended
        // literally, not used as a pattern.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < arrayList.size(); i++) {
            sb.append(arrayList.get(i));
            if (i != arrayList.size() - 1) {
                sb.append(regex);
            }
        }
        return sb.toString();
    }

    /**
     * @param arrayList
     * @param regex
     * @return
     */
    public static String joinStrings(String[] arrayList, String regex) {
        // Same joining rule as joinList, over a String array.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < arrayList.length; i++) {
            sb.append(arrayList[i]);
            if (i != arrayList.length - 1) {
                sb.append(regex);
            }
        }
        return sb.toString();
    }

    public static String joinInts(int[] arrayList, String regex) {
        // Same joining rule over an int array; [7] gives "7" with no separator.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < arrayList.length; i++) {
            sb.append(arrayList[i]);
            if (i != arrayList.length - 1) {
                sb.append(regex);
            }
        }
        return sb.toString();
    }

    /**
     * 判断字符串是否全为标点符号
     *
     * @param str
     * @return
     */
    public static boolean isAllPunctuation(String str) {
        // An empty string has no char that can fail, so it counts as all punctuation and returns
        // true.
        boolean isAllPunctuation = true;
        for (char c : str.toCharArray()) {
            if (!isPunctuation(c)) {
                isAllPunctuation = false;
                break;
            }
        }
        DebugLog.error("isPunctuation isAllPunctuation=" + isAllPunctuation + "  text=" + str);
        return isAllPunctuation;
    }

    /**
     * 判断包含标点符号
     *
     * @param c
     * @return
     */
    public static boolean isPunctuation(char c) {
        // The pattern is compiled on every call; find on a one-char string is true only when that
        // char is in the class.
        Pattern pattern = Pattern
                .compile("[`~!@#$^&*()=|{}':;',\\[\\].<>/?~！@#￥……&*（）——|{}【】‘；：”“'。，、？%+_’《》]");
        Matcher matcher = pattern.matcher(c + "");
        boolean isPunctuation = matcher.find();
        DebugLog.debug("isPunctuation isPunctuation=" + isPunctuation + " c=" + c);
        if (!isPunctuation) {
            // Chars missing from the class get a second chance by Unicode block.
            isPunctuation = isChinesePunctuation(c);
            DebugLog.debug("isPunctuation2 isPunctuation=" + isPunctuation + " c=" + c);
        }
        return isPunctuation;
    }

    private static boolean isChinesePunctuation(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        // A block match is enough, so every char in these blocks counts, including fullwidth
        // letters and digits from the halfwidth and fullwidth forms block.
        if (ub == Character.UnicodeBlock.GENERAL_PUNCTUATION || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS) {
            DebugLog.debug("isChinesePunctuation true " + c);
            return true;
        }
        DebugLog.debug("isChinesePunctuation false " + c);
        return false;
    }

    // 判断字符串中拉丁字母（含撇号）是否超过一半
    public static boolean isMostlyLetters(String text) {
        boolean mostlyLetters = false;
        char[] chars = text.toCharArray();
        int letterCount = 0;
        for (int i = 0; i < chars.length; i++) {
            // Letters in the latin alphabet.
            if ((chars[i] >= 'A' && chars[i] <= 'Z') ||
                    (chars[i] >= 'a' && chars[i] <= 'z') ||
                    (chars[i] == '\'') ||
                    (chars[i] == '\u2019')) {
                letterCount++;
            }
        }
        // The share must be strictly more than half: "ab1" gives 2/3 and true, and "ab12" gives
        // exactly 0.5 and false. For an empty string, 0.0/0.0 is NaN, the comparison is false and
        // so is the result.
        if ((((double) letterCount) / ((double) chars.length)) > 0.5) {
            mostlyLetters = true;
        }
        return mostlyLetters;
    }
}
