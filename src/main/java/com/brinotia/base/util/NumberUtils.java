/*
 * Static integer helpers: scaling with Math.rint rounding (ties go to the even neighbour), random
 * ints in a half-open range with optional exclusions, splitting a number into digit strings,
 * two-decimal formatting and mapping an index to a letter.
 */
package com.brinotia.base.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NumberUtils {
	public static int multiplyDivideRound(int value, int step, int total) {

		// Computed in double arithmetic, so the quotient keeps its fraction until rint: 7, 3 and 2
		// give 21 / 2 = 10.5, rounded to 10.
		return (int) Math.rint(((double) value * step) / total);

	}

	public static int randomIntExcluding(int min, int max,
			List<Integer> excludeList) {
		int num = randomInt(min, max);
		// Draws again until the value is not in excludeList. It returns only if at least one value
		// in [min, max) is missing from the list.
		while (excludeList.contains(Integer.valueOf(num))) {
			num = randomInt(min, max);
		}
		return num;
	}

	public static int randomInt(int min, int max) {

		Random random = new Random();
		// nextInt requires max > min, else it throws IllegalArgumentException. randomInt(3, 7)
		// yields 3 to 6, never 7.
		return random.nextInt(max - min) + min;
	}

	public static int multiplyRound(int value, double ratio) {

		// rint ties go to the even integer: 5 * 0.5 = 2.5 gives 2, while 7 * 0.5 = 3.5 gives 4.
		return (int) Math.rint(value * ratio);

	}

	public static List<String> splitDigits(int value) {
		List<String> list = new ArrayList<String>();
		// A negative value yields a "-" entry first: -12 gives "-", "1", "2".
		String str = String.valueOf(value);
		for (int i = 0; i < str.length(); i++) {
			list.add(String.valueOf(str.charAt(i)));
		}
		return list;
	}

	public static String formatTwoDecimals(float value) {
		// String.format uses the default locale, so the decimal separator can be a comma.
		return String.format("%.2f", value);
	}

	public static String indexToLetter(int i) {
		// 0 gives "A" and 25 gives "Z".
		return String.valueOf((char) ('A' + i));
	}
}
