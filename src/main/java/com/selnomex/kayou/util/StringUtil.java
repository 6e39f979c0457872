/*
 * Text checks and formatting used by forms and list screens.
 */
package com.selnomex.kayou.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class StringUtil {

	public static boolean isNullOrEmpty(String str) {
		// Text made only of whitespace does not count as empty here.
		return str == null || str.length() == 0;
	}

	/**
	 * Null, or the text "null" (what a JSON null becomes after a round through a String).
	 */
	public static boolean isNull(String str) {
		return str == null || "null".equals(str);
	}

	/**
	 * An 11-digit mainland China mobile number: 1, then 3 to 9, then nine digits.
	 */
	public static boolean patternCellPhoneNumber(String number) {
		return Pattern.matches("^1[3-9]\\d{9}$", number);
	}

	/**
	 * Milliseconds since the epoch, as text, formatted as "yyyy-MM-dd HH:mm"; text that is not a
	 * number is returned unchanged.
	 */
	public static String getDateToString(String millis) {
		try {
			// Null input also throws NumberFormatException, so null is returned unchanged.
			long time = Long.parseLong(millis);
			// Formatted in the device's default time zone.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
		} catch (NumberFormatException e) {
			return millis;
		}
	}
}
