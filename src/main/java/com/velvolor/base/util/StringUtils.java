/*
 * String helpers. One scans for chars outside the allowed XML ranges, one keeps a random subset of
 * chars and masks the rest, and one splits a string into single-char strings. Others join lists
 * and arrays with a delimiter and classify a char as punctuation. Each method is static and
 * independent. Only maskRandomChars depends on RandomUtils, and several methods send debug output
 * through Logger.
 */
package com.velvolor.base.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringUtils {
	public static boolean containsInvalidXmlChar(String xml) {
		boolean hasInvalid = false;
		int length = xml.length();
		for (int i = 0; i < length; i++) {
			char c = xml.charAt(i);
			if (!isValidXmlChar(c)) {
				hasInvalid = true;
				break;
			}
		}
		return hasInvalid;
	}

	/**
	 * Allows tab, LF, CR, 0x20 to 0xD7FF and 0xE000 to 0xFFFD. Chars from 0xD800 to 0xDFFF, 0xFFFE
	 * and 0xFFFF are rejected.
	 */
	private static boolean isValidXmlChar(char c) {
		return (c == 0x9
				||
				c == 0xA ||
				c == 0xD ||
				(c >= 0x20 && c <= 0xD7FF)
				|| (c >= 0xE000 && c <= 0xFFFD) || (c >= 0x10000 && c <= 0x10FFFF));
	}

	// Keeps maxCount randomly chosen characters and replaces all others with placeholder.
	public static String maskRandomChars(String content, int maxCount,
			String placeholder) {
		String text = content;
		int textLength = text.length();
		// Strings no longer than maxCount come back unchanged, and a maxCount of zero or less
		// replaces every char. Each unchosen char becomes placeholder, or is dropped when
		// placeholder is null: "abcd", 2, "*" may give "*b*d".
		if (textLength > maxCount) {
			// keepPosList collects the chosen indexes, and candidatePosList holds the indexes not
			// yet chosen.
			List<Integer> keepPosList = new ArrayList<Integer>();
			List<Integer> candidatePosList = new ArrayList<Integer>();
			for (int i = 0; i < textLength; i++) {
				candidatePosList.add(Integer.valueOf(i));
			}
			// Each chosen position is removed from the candidates, so the next draw picks among
			// the remaining ones until maxCount positions are kept.
			while (keepPosList.size() < maxCount) {
				int radomPos = RandomUtils.randomInt(0, candidatePosList.size());
				int radomIndex = candidatePosList.get(radomPos);
				if (!keepPosList.contains(radomIndex)) {
					keepPosList.add(radomIndex);
					candidatePosList.remove(radomPos);
					Logger.debug("getStringRandomChar radomPos=" + radomPos
							+ "  radomIndex=" + radomIndex);
				}
			}
			StringBuffer stringBuffer = new StringBuffer();
			for (int i = 0; i < textLength; i++) {
				// Positions not in keepPosList become placeholder, so the result keeps the
				// original char order.
				if (keepPosList.contains(i)) {
					stringBuffer.append(String.valueOf(text.charAt(i)));
				} else {
					if (placeholder == null) {
						stringBuffer.append("");
					} else {
						stringBuffer.append(placeholder);
					}

				}
			}
			Logger.debug("getStringRandomChar stringBuffer=" + stringBuffer);
			text = stringBuffer.toString();
		}
		return text;
	}

	/**
	 * Returns null, not an empty list, for a null or empty string. Otherwise each UTF-16 char
	 * becomes its own string: "ab" gives ["a", "b"].
	 */
	public static List<String> splitToCharList(String userString) {
		List<String> mStringList = null;
		if (TextUtils.isEmpty(userString)) {
			return mStringList;
		} else {
			mStringList = new ArrayList<String>();
			// Splitting on "" can produce a leading empty string, which the isEmpty check below
			// drops.
			List<String> mStringListTmp = Arrays.asList(userString.split(""));
			for (String str : mStringListTmp) {
				if (!TextUtils.isEmpty(str)) {
					mStringList.add(str);
				}
			}
		}
		return mStringList;
	}

	/**
	 * Joins with String.valueOf on each element, with no delimiter after the last: [1, 2, 3] and
	 * "," give "1,2,3". An empty list gives "".
	 */
	public static String join(List s, String delimiter) {
		StringBuilder buffer = new StringBuilder();
		// Same join rule in each of the three overloads: the delimiter goes between elements only.
		for (int i = 0; i < s.size(); i++) {
			buffer.append(s.get(i));
			if (i != s.size() - 1) {
				buffer.append(delimiter);
			}
		}
		return buffer.toString();
	}

	public static String join(String[] s, String delimiter) {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < s.length; i++) {
			buffer.append(s[i]);
			if (i != s.length - 1) {
				buffer.append(delimiter);
			}
		}
		return buffer.toString();
	}

	public static String join(int[] s, String delimiter) {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < s.length; i++) {
			buffer.append(s[i]);
			if (i != s.length - 1) {
				buffer.append(delimiter);
			}
		}
		return buffer.toString();
	}
	


	   /**
	    * A space is never punctuation. The four ASCII marks , . ? ! are. Any other char is judged
	    * by its Unicode block, so ';' (Basic Latin) returns false.
	    */
	   public static boolean isPunctuation(char text) {
	       boolean isPunctuation = false;
	       if (text == ' ') {
	           isPunctuation = false;
	           Logger.error("isPunctuation return false by text is empty");
	       }else if (text==','||text=='.'||text=='?'||text=='!') {
	           isPunctuation = true;
	           Logger.debug("isPunctuation return true by 英文键盘输入 text=" + text);
	       } else {
	           isPunctuation = isChinesePunctuation(text);
	           Logger.debug("isPunctuation return 2  isPunctuation=" + isPunctuation);
	       }

	       return isPunctuation;
	   }

	   /**
	    * True when the char lies in the General Punctuation, CJK Symbols and Punctuation,
	    * Halfwidth and Fullwidth Forms or CJK Compatibility Forms block, so '。' and '，' count as
	    * punctuation.
	    */
	   private static boolean isChinesePunctuation(char c) {
	       Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
	       if (ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
	               || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
	               || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
	               || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS) {
	           Logger.debug("isChinesePunctuation true " + c);
	           return true;
	       } else {
	           Logger.debug("isChinesePunctuation false " + c);
	           return false;
	       }
	   }
	}
