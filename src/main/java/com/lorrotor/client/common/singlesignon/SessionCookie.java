package com.lorrotor.client.common.singlesignon;

/**
 * A cookie of the browser session, by name and value.
 */
public class SessionCookie {
	private final String name;
	private final String value;

	public SessionCookie(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
