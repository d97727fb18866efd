/*
 * Checks that the slices root of a server URI is its dist folder, with or without a trailing
 * slash.
 */
package com.lorrotor.client.common;

import static org.junit.Assert.assertEquals;

import java.net.URI;

import org.junit.Test;

public class ServerLocationsTest {

	@Test
	public void slicesRootWithAndWithoutTrailingSlash() {
		assertEquals(URI.create("http://h/x/dist/"), ServerLocations.getSlicesRootURI(URI.create("http://h/x/")));
		// Plain URI resolution would drop the segment x here, but the expected root keeps it.
		assertEquals(URI.create("http://h/x/dist/"), ServerLocations.getSlicesRootURI(URI.create("http://h/x")));
	}
}
