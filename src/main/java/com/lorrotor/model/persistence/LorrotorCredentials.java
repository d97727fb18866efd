/*
 * Holds the user name that Monsoon returns from getCredentials; it never changes once set.
 */
package com.lorrotor.model.persistence;

/**
 * Who uses the profile server.
 */
public class LorrotorCredentials {
	private final String userName;

	public LorrotorCredentials(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}
}
