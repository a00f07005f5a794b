/*
 * Writes debug-level log lines through Android's Log; "" + msg turns a null message into the text
 * "null".
 */
package com.sina.show.util;

import android.util.Log;

/** 日志 */
public class UtilLog {

	public static void log(String tag, String msg) {
		Log.d(tag, "" + msg);
	}
}
