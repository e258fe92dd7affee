package com.a.bz;

/**
 * Holds a single status value, read and written through getCode and setCode.
 */
public class SimpleResponse{
	private int status;
	
	public int getCode() {
		return status;
	}
	public void setCode(int code) {
		this.status = code;
	}
}
