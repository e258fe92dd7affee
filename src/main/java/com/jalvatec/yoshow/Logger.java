/*
 * Writes log lines under one fixed tag; debug lines are gated by isDebugEnabled, which returns
 * true, so they always print.
 */
package com.jalvatec.yoshow;

import android.util.Log;

public class Logger {
	
	private static final String TAG = "PhotoStory";
	
	public static void logDebug(String text){
		if(isDebugEnabled()){
			Log.d(TAG, text);
		}
	}
	
	public static void logInfo(String text){
		Log.i(TAG, text);
	}
	
	public static void logError(String text){
		Log.e(TAG, text);
	}
	
	public static boolean isDebugEnabled(){
		return true;
	}
	
}
