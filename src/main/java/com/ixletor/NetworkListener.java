/*
 * Carries one context per request: start checks connectivity, and the two factory methods wrap
 * onSuccess and onError as Volley listeners. A subclass overrides onSuccess or onError to handle
 * the reply; by default both only log it.
 */
package com.ixletor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class NetworkListener {

	private static final String TAG = "NetworkListener";
	private final Context context;

	public NetworkListener(Context context) {
		this.context = context;
	}

	/** True when a network is connected; ApiClient sends the request only then. */
	public boolean start() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null active network counts as no connection, as does one still connecting.
		boolean connected = info != null && info.isConnected();
		if (!connected) Logger.LOGI(TAG, "no network connection");
		return connected;
	}

	public Response.Listener<String> getSuccessListener() {
		// Each call builds a new listener that forwards to onSuccess, so a subclass override is
		// what runs.
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				onSuccess(response);
			}
		};
	}

	public Response.ErrorListener getErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onError(error);
			}
		};
	}

	public void onSuccess(String response) {
		Logger.LOGD(TAG, "response = " + response);
	}

	public void onError(VolleyError error) {
		Logger.LOGI(TAG, "error = " + error);
	}
}
