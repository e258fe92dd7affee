/*
 * Keeps one shared Volley queue: getRequestQueue returns null until init has run, and a second
 * init stops the old queue before making a new one.
 */
package com.ixletor;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.photoslideshow.videoeditorphoto.R;

public class RequestManager {

	private static RequestQueue mRequestQueue;

	public static void init(Context context) {
		if (mRequestQueue != null) mRequestQueue.stop();
		// The application context keeps the queue from holding on to an activity.
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		AppUtils.baseUrl = context.getString(R.string.server_url);
	}

	public static RequestQueue getRequestQueue() {
		return mRequestQueue;
	}
}
