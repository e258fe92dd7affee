package com.a.bz;

/**
 * The server's answer to an update check, read by Gson; the status comes from SimpleResponse.
 */
public class UpdateVersionResponse extends SimpleResponse {
	private String title;
	private String message;
	private String packageName;
	private String directUrl;
	private Integer updateType;
	private int force_update;

	public String getTitle() {
		return title;
	}
	public String getMessage() {
		return message;
	}
	public String getPackageName() {
		return packageName;
	}
	public String getDirectUrl() {
		return directUrl;
	}
	public Integer getUpdateType() {
		return updateType;
	}
	public int getForce_update() {
		return force_update;
	}
}
