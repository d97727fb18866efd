/*
 * Tests how ProvisioningUtil finds the launch profile from two system properties:
 * lorrotor.profile.file names a serialized LocalProfile file, and lorrotor.profiles names a
 * profile ID, optionally prefixed by a team ID, that is looked up on the test server. The class
 * shares profile p7 on the server once before any test runs, and clearSettings removes both
 * properties after each test so every test starts with no launch profile.
 */
package com.lorrotor.client.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorrotor.TestServer;
import com.lorrotor.model.LocalProfile;
import com.lorrotor.model.persistence.Monsoon;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProvisioningUtilTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Monsoon monsoon = TestServer.monsoon();

	@BeforeClass
	public static void share() throws Exception {
		TestServer.shareP7();
	}

	@After
	public void clearSettings() {
		System.clearProperty("lorrotor.profile.file");
		System.clearProperty("lorrotor.profiles");
	}

	@Test
	public void launchProfileFromFile() throws Exception {
		File file = folder.newFile("p1.json");
		Files.writeString(file.toPath(), Monsoon.serialize(new LocalProfile(TestServer.profile("p1", "One"))));
		System.setProperty("lorrotor.profile.file", file.getPath());
		assertTrue(ProvisioningUtil.hasLocalProfile());
		// The properties map the profile ID to its serialized configurations, lorrotor.profiles to
		// that ID, and NAMES to the bare file name rather than the full path.
		assertEquals(new Hashtable<>(Map.of("p1", TestServer.CONFIGURATIONS, "lorrotor.profiles", "p1", "NAMES", "p1.json")),
				ProvisioningUtil.getLocalProfileProperties(monsoon));
		assertEquals("One", ProvisioningUtil.getLocalProfile(monsoon).getLorrotorProfile().getName());
	}

	@Test
	public void launchProfileById() throws Exception {
		System.setProperty("lorrotor.profiles", "t1/p7");
		assertTrue(ProvisioningUtil.hasLocalProfile());
		// For "t1/p7" the team prefix is dropped from the profile keys but kept in NAMES.
		assertEquals(new Hashtable<>(Map.of("p7", TestServer.CONFIGURATIONS, "lorrotor.profiles", "p7", "NAMES", "t1/p7")),
				ProvisioningUtil.getLocalProfileProperties(monsoon));
		System.setProperty("lorrotor.profiles", "p7");
		// Without a team prefix the profile still loads, named "No team", matching createLink with
		// a null team in LocalProfileFactoryTest.
		assertEquals("No team", ProvisioningUtil.getLocalProfile(monsoon).getLorrotorProfile().getName());
	}

	@Test
	public void noOrUnreadableLaunchProfile() throws Exception {
		assertFalse(ProvisioningUtil.hasLocalProfile());
		// With neither property set the properties are an empty map, yet getLocalProfile throws
		// instead of returning null.
		assertTrue(ProvisioningUtil.getLocalProfileProperties(monsoon).isEmpty());
		try {
			ProvisioningUtil.getLocalProfile(monsoon);
			fail();
		} catch (IllegalStateException expected) {
			assertEquals("No LocalProfile available", expected.getMessage());
		}
		System.setProperty("lorrotor.profile.file", new File(folder.getRoot(), "missing.json").getPath());
		// A file setting that names a missing file gives null rather than an empty map, separating
		// an unreadable profile from no profile.
		assertNull(ProvisioningUtil.getLocalProfileProperties(monsoon));
	}
}
