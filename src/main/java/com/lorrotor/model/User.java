package com.lorrotor.model;

import java.util.Collection;

/**
 * A signed-on user with the roles (team names) that the user has.
 */
public class User {
	private final String userId;
	private final Collection<String> roles;

	public User(String userId, Collection<String> roles) {
		this.userId = userId;
		this.roles = roles;
	}

	public String getUserId() {
		return userId;
	}

	public Collection<String> getRoles() {
		return roles;
	}
}
