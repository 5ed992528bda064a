/*
 * Converts tone-marked pinyin to plain letters followed by a tone number. The tone is the 1-based
 * position, within its group string, of the first marked vowel found, checking the a, o, e, i, u
 * and ü groups in that order.
 */
package com.talmetor.english.shizi.media;

public class ToneUtil {
    final static String vowelA = "āáǎà";
    final static String vowelO = "ōóǒò";
    final static String vowelE = "ēéěè";
    final static String vowelI = "īíǐì";
    final static String vowelU = "ūúǔù";
    final static String vowelUE = "ǖǘǚǜü";

    private static int findToneIndex(String word, String vowel) {
        for (int i = 0; i < vowel.length(); i++) {
            if (word.indexOf(vowel.charAt(i)) != -1) {
                return i + 1;
            }
        }

        return -1;
    }

    public static String stripTones(String word) {
        String[] vowels = new String[]{vowelA, vowelO, vowelE, vowelI, vowelU,
                vowelUE};

        int tone = -1;
        for (String vowel : vowels) {
            tone = findToneIndex(word, vowel);
            if (tone != -1) {
                break;
            }
        }

        // Each marked vowel becomes its plain letter, and every ü form, including plain ü, becomes
        // v. For example, "hǎo" has ǎ at index 2 of vowelA, giving tone 3 and the result "hao3".
        for (char c : vowelA.toCharArray()) {
            word = word.replace(c, 'a');
        }
        for (char c : vowelO.toCharArray()) {
            word = word.replace(c, 'o');
        }
        for (char c : vowelE.toCharArray()) {
            word = word.replace(c, 'e');
        }
        for (char c : vowelI.toCharArray()) {
            word = word.replace(c, 'i');
        }
        for (char c : vowelU.toCharArray()) {
            word = word.replace(c, 'u');
        }
        for (char c : vowelUE.toCharArray()) {
            word = word.replace(c, 'v');
        }

        // Plain ü is fifth in vowelUE, so it gives tone 5, which adds no digit: "lü" becomes "lv".
        // A word with no tone marks comes back unchanged except for ü.
        if (tone != -1 && tone != 5)
            return word + Integer.toString(tone);
        return word;
    }
}
