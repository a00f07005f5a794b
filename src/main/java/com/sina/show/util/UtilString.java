/*
 * True for null, empty or whitespace-only text, since trim removes every character up to U+0020.
 */
package com.sina.show.util;

public class UtilString {

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
