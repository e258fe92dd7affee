/*
 * Exposes a native effect that writes a filtered copy of one bitmap into another; the native
 * library is loaded when the class is initialized.
 */
package com.jalvatec.yoshow.videoeditor;

import android.graphics.Bitmap;

public class BitmapProcessor {
	static {
		System.loadLibrary("imageprocess");
	}
	
	public static native void getEffect(Bitmap in, Bitmap out, int type, int strength);
}
