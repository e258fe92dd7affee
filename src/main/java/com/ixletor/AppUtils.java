/*
 * Holds the server address and two yes/no checks: whether an activity can still be used, and
 * whether text parses as JSON.
 */
package com.ixletor;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

	/** Server address, read from the string resource server_url by RequestManager.init. */
	public static String baseUrl;

	public static boolean isActivityValid(Activity activity) {
		return activity != null && !activity.isFinishing() && !activity.isDestroyed();
	}

	public static boolean isJSONValid(String json) {
		try {
			// Only an object passes: an array such as "[1]" throws here and gives false.
			new JSONObject(json);
			return true;
		} catch (JSONException e) {
			return false;
		}
	}
}
