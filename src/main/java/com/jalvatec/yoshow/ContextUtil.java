/*
 * Exposes the running Application through a static accessor; getInstance returns null until
 * onCreate has run.
 */
package com.jalvatec.yoshow;

import android.app.Application;

public class ContextUtil extends Application {
	
	private static ContextUtil instance;
	 
	public static ContextUtil getInstance()  
	{  
	    return instance;  
	}	
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
	
}
