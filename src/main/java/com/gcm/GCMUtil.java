package com.gcm;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.ixletor.ApiClient;
import com.ixletor.NetworkListener;

import java.util.Locale;

/** Registers the install: register reports this phone's install of the app to the app's server. */
public class GCMUtil {

	public static void register(Context context) {
		String packageName = GCMIntentService.getPackageName(context);
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		ApiClient.postInstallInfo(packageName, packageName, "", deviceId, Build.VERSION.RELEASE,
				Locale.getDefault().getCountry(), Build.VERSION.SDK_INT, new NetworkListener(context));
	}
}
