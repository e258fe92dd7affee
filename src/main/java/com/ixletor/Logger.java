/*
 * Thin wrappers that send debug and info messages to Android's log.
 */
package com.ixletor;

import android.util.Log;

public class Logger {

	public static void LOGD(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void LOGI(String tag, String msg) {
		Log.i(tag, msg);
	}
}
