package com.a.bz;

/**
 * Holds a single status value, read and written through getStatus and setStatus.
 */
public class SimpleResponse{
	private int status;
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
