/*
 * Builds GET URLs against AppUtils.baseUrl for three server calls and queues them as Volley string
 * requests whose success and error callbacks come from the supplied NetworkListener. The install
 * report encodes its values as a query string, while the version check and uninstall report append
 * theirs as path segments in a fixed order. In every case the request is queued only when the
 * listener's start() returns true.
 */
package com.ixletor;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApiClient {
	
	public static void postInstallInfo(String package_name, String app_id,
			String reg_id, String device_id, String sdk,
			String country_code, int android_version,
			NetworkListener volley) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("reg_id", reg_id);
		params.put("device_id", device_id);
		params.put("package_name", package_name);
		params.put("app_id", app_id);
		params.put("sdk_version", sdk);
		params.put("country_code", country_code);
		params.put("android_version", String.valueOf(android_version));
		String url = AppUtils.baseUrl + "/install";
		getParams(url, params, volley);
	}
		
	public static void checkAppVersion(
			String package_name, String app_version, int version_code, NetworkListener volley) {	
		List<String> list = new ArrayList<String>();
		list.add(package_name);
		list.add(app_version);
		list.add(String.valueOf(version_code));
		String url = AppUtils.baseUrl + "/updateVersion";			
		// Example: package com.example, version 1.2 and code 7 give
		// baseUrl/updateVersion/com.example/1.2/7.
		getPath(url, list, volley, true);
	}

	public static void sendUninstallInfo(String device_id,String package_name, String reg_id,			
			NetworkListener volley) {
		List<String> list = new ArrayList<String>();
		list.add(device_id);
		list.add(package_name);
		list.add(reg_id);			
		String url = AppUtils.baseUrl + "/uninstall";			
		getPath(url, list, volley, true);
	}
	
	private static void getPath(String url, List<String> list, NetworkListener volley, boolean isPath){
		String request = buildParams(url, list, isPath);
    	Logger.LOGD("Volley Client", "request = " + request);
    	StringRequest req = new StringRequest(Request.Method.GET, request, volley.getSuccessListener(), volley.getErrorListener());
    	// The request object is built first but reaches the shared queue only when start() returns
    	// true; otherwise it is dropped and Volley calls neither listener.
    	boolean isNetwork = volley.start();
		if (isNetwork) {
			RequestManager.getRequestQueue().add(req);
		}
	} 
	
	protected static void getParams(String url, Map<String, String> params, NetworkListener volley){
    	String request = buildParams(url, params);
    	Log.d("Volley Client", "request = " + request);
    	StringRequest req = new StringRequest(Request.Method.GET, request, volley.getSuccessListener(), volley.getErrorListener());
    	boolean isNetwork = volley.start();
		if (isNetwork) {
			RequestManager.getRequestQueue().add(req);
		}            
	}
	
	private static String buildParams(String request, List<String> strParams, boolean isPath) {
		
		// A null or empty list leaves the URL unchanged; otherwise each value is appended after a
		// slash as it is, with no encoding.
		if (strParams == null || strParams.size() == 0){ return request;}
		
		StringBuffer params = new StringBuffer();		
		for (String value : strParams){
			Logger.LOGI("Client", value);			
			params.append("/").append(value);	
		}
		
		request += params.toString();
		return request;
	}

	protected static String buildParams(String request, Map<String, String> params) {
		
		if (params == null || params.size() == 0){ return request;}
		
		Set<String> set = params.keySet();
		Iterator<String> iter = set.iterator();
		StringBuffer strParams = new StringBuffer();
		int index = 0;
		int len = set.size();
		String split = "";
		// The '?' is added only when missing, so a URL already ending in '?' does not get a second
		// one.
		if(!request.endsWith("?")) request += "?";
		while (iter.hasNext()){
			String name = iter.next();
			Object value = params.get(name);			
			// No '&' follows the last pair, and pair order follows the HashMap's unspecified key
			// order, so {a=1, b=2} can become ?a=1&b=2 or ?b=2&a=1.
			split = (index == len-1) ? "" : "&";
			strParams.append(name).append("=").append(value).append(split);
			index++;
		}
		request += strParams.toString();
		return request;
	}
}
