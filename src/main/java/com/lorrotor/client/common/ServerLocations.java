package com.lorrotor.client.common;

import java.net.URI;

public class ServerLocations {
	public final static String LORROTOR_UPDATE_SITE = "/dist/";




	/** We don't want anyone to instanciate this class */
	private ServerLocations() {
	}

	/**
	 * Gets the final location for slices
	 * 
	 * @param contentServerRootURI
	 * @return the URI to the content server for slices
	 */
	public static URI getSlicesRootURI(URI contentServerRootURI) {
		return URI.create(removeSlash(contentServerRootURI).toString() + LORROTOR_UPDATE_SITE);
	}



	private static URI removeSlash(URI server) {
		/*
		 * Remove '/' at the end if needed.
		 */
		int end = server.toString().length()-1;
		// Only one trailing slash is removed.
		String string = server.toString().endsWith("/")? server.toString().substring(0, end) : server.toString();
		return URI.create(string);
	}
}
