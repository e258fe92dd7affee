/*
 * Initializes the request queue first, since the update check sends its request through it.
 */
package com.ixletor;

import android.app.Activity;

import com.gcm.GCMUtil;

public class AppStartup {
	public static void init(Activity mContext) {
		RequestManager.init(mContext);
		GCMUtil.register(mContext);
		UpdateChecker.updateHanlder(mContext);
		AppRater.app_launched(mContext);
	}
}
