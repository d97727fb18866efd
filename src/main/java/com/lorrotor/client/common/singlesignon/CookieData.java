/*
 * Holds the session cookie name and builds a header value that makes that cookie expire at once.
 */
package com.lorrotor.client.common.singlesignon;

public class CookieData {
	public static final String COOKIE_NAME = "com.lorrotor.myplace.session.token";

	public static String buildDeleteCookieData() {
		return COOKIE_NAME + "=; expires=Thu, 01-Jan-1970 00:00:01 GMT";
	}
}
