/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns the 32 lowercase hex digits; any
 * failure, such as null input, gives "".
 */
package com.sina.show.util;

import java.security.MessageDigest;

/** MD5 十六进制串 */
public class UtilMD5 {

	public static String EncoderByMD5(String str) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				// Masking keeps negative bytes at two digits: -1 prints as "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
