/*
 * Receives the chosen aspect-ratio index: 0 for 16:9, 1 for 1:1.
 */
package com.jalvatec.yoshow.ui;

public interface SettingOptionCallback {
	public void onAspectRatioSelected(int selectedIndex);
}
