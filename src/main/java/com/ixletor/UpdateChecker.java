/*
 * Asks the server whether an update should be offered for the running app and, when it says so,
 * shows a dialog that opens either a Play Store page or a direct URL. The installed version name
 * and code are sent through ApiClient, and the JSON reply is parsed with Gson and acted on only
 * when its status is 200. A forced update makes the dialog uncancelable and closes the activity on
 * Cancel.
 */
package com.ixletor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.a.bz.UpdateVersionResponse;
import com.gcm.GCMIntentService;
import com.google.gson.Gson;
import com.android.volley.VolleyError;

public class UpdateChecker {

	public static void updateHanlder(final Context context) {
		try {

			final String packageName = GCMIntentService.getPackageName(context);
			PackageInfo pInfo;
			pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			final String versionName = pInfo.versionName;
			final int versionCode = pInfo.versionCode;
			// A null or empty version name skips the check entirely; if the package cannot be
			// found, the stack trace is printed and nothing is sent.
			if (versionName != null && !versionName.equals("")) {
				ApiClient.checkAppVersion(packageName, versionName, versionCode,
						new NetworkListener(context) {
							@Override
							public void onSuccess(String response) {
								super.onSuccess(response);
								if (AppUtils.isJSONValid(response)) {
									Gson gson = new Gson();
									UpdateVersionResponse updateVersionResponse = gson
											.fromJson(response,
													UpdateVersionResponse.class);
									if (updateVersionResponse != null) {	
										if(updateVersionResponse.getStatus() == 200){
											String message = updateVersionResponse.getMessage();
											final String packageUpdateName = updateVersionResponse.getPackageName();
											final String direct = updateVersionResponse.getDirectUrl();
											// Type 1 names a package to open in the Play Store;
											// type 0 gives a direct URL, and its package is read
											// from the text after '?id='.
											final Integer type = updateVersionResponse.getUpdateType();
											String title = updateVersionResponse.getTitle();
											boolean isForceUpdate = false;
											if(updateVersionResponse.getForce_update()== 1){
												isForceUpdate = true;
											}
											if ((type == 1 && !packageUpdateName.equalsIgnoreCase(packageName) && !HandleInstall.isInstalled(context,packageUpdateName)) 
													||	(type == 0 && direct != null && !direct.equals("") && !HandleInstall.isInstalled(context,direct.substring(direct.indexOf("?id=") + 4)))) {													
												createUpdateWindow(context, title, message, type, packageUpdateName, direct, isForceUpdate);
											}else if((type == 1 && packageName.equals(packageUpdateName)) || (type == 0 && direct != null && !direct.equals("") && packageName.equals(direct.substring(direct.indexOf("?id=") + 4)))){
												createUpdateWindow(context, title, message, type, packageUpdateName, direct, isForceUpdate);                                                
											}
										}
									}
								}
							}

						@Override
						public void onError(VolleyError error) {
							super.onError(error);
						}
					});
			}
		} catch (PackageManager.NameNotFoundException e1) {
		e1.printStackTrace();
		}
	}
	
	public static void createUpdateWindow(final Context context, String title, String message, final Integer type, final String packageName, final String direct, boolean isForceUpdate) {    	       
        AlertDialog.Builder alertDialogBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            alertDialogBuilder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);        
        else 
            alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent actionIntent = new Intent(Intent.ACTION_VIEW);          
                String url;    
                if(type == 0){
                	url = direct;                	
                }else{
                	url = "market://details?id=" + packageName;
                }
                Logger.LOGI("Update Success", "url: " + url);
                if(url != null && !url.equals("")){
                	actionIntent.setData(Uri.parse(url));
                	context.startActivity(actionIntent);                	                	
                }
			}
		});
        
        // Only a forced update gets a Cancel button and an uncancelable dialog; that button casts
        // the context to Activity, so a forced update needs an Activity context.
        if(isForceUpdate){
        	alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setNegativeButton("CANCEL", 
            		new DialogInterface.OnClickListener() {				
        		@Override
        		public void onClick(DialogInterface dialog, int which) {
        			Activity activity = (Activity) context;
        			activity.finish();
        		}
    		});
        }
        alertDialogBuilder.create().show(); 
    }
	
}
