/*
 * Tests LocalProfileFactory, which builds ILocalProfile objects either as links to profiles shared
 * on the test server or by reading a profile file in plain JSON, AES-encrypted JSON or a legacy
 * XML layout. A JSON file holding only shared flags and IDs is followed to the server, so the
 * class shares p7 once beforehand. Every failure is expected as an UnreadableProfileException, and
 * assertUnreadable compares its message exactly, so message wording is part of the tested
 * behaviour.
 */
package com.lorrotor.client.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorrotor.TestServer;
import com.lorrotor.model.ILocalProfile;
import com.lorrotor.model.ILorrotorProfile;
import com.lorrotor.model.LocalProfile;
import com.lorrotor.model.LorrotorProfile;
import com.lorrotor.model.persistence.Monsoon;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LocalProfileFactoryTest {
	/**
	 * Legacy XML with one profile, two features and an escaped provisioning block; %s fills the
	 * link attribute, "false" for a readable profile and "true" for an old shared link.
	 */
	private static final String XML = "<profiles><profile ID=\"x1\" slice=\"s1\" link=\"%s\"><feature>org.foo</feature>"
			+ "<feature>org.bar.feature.group</feature><provisioning>&lt;p&gt;&lt;vmargs&gt;-Xmx512m&lt;/vmargs&gt;"
			+ "&lt;osgi.os&gt;linux&lt;/osgi.os&gt;&lt;/p&gt;</provisioning></profile></profiles>";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Monsoon monsoon = TestServer.monsoon();

	@BeforeClass
	public static void share() throws Exception {
		TestServer.shareP7();
	}

	@Test
	public void createLinkToSharedProfile() throws Exception {
		LocalProfile link = (LocalProfile) LocalProfileFactory.createLink("t1", "p7", monsoon, null);
		assertTrue(link.getShared());
		assertWhole("p7", link.getLorrotorProfile());
		assertEquals("Seven", link.getLorrotorProfile().getName());
		assertEquals("No team", LocalProfileFactory.createLink(null, "p7", monsoon, null).getLorrotorProfile().getName());
		// An ID the server lacks is reported by name in the exception message.
		assertUnreadable("Profile id not found on server: p8", () -> LocalProfileFactory.createLink("t1", "p8", monsoon, null));
		ILorrotorProfile profile = TestServer.profile("p1", "One");
		// wrap keeps the given profile instance rather than copying it.
		assertSame(profile, LocalProfileFactory.wrap(profile).getLorrotorProfile());
	}

	@Test
	public void readEachFormat() throws Exception {
		String json = Monsoon.serialize(new LocalProfile(TestServer.profile("p1", "One")));
		File file = write("p1.json", json.getBytes(StandardCharsets.UTF_8));
		LocalProfile read = (LocalProfile) LocalProfileFactory.read(file, monsoon);
		assertWhole("p1", read.getLorrotorProfile());
		// A profile read from disk remembers the file it came from.
		assertEquals(file, read.getFile());

		// A .profile file is JSON encrypted with AES/ECB/PKCS5Padding; the test encrypts with the
		// key the reader must use, so decryption yields the same profile.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("com.lorrotor.lib".getBytes(StandardCharsets.UTF_8), "AES"));
		assertWhole("p1", LocalProfileFactory.read(write("p1.profile", cipher.doFinal(json.getBytes(StandardCharsets.UTF_8))), monsoon).getLorrotorProfile());

		// A stub with only the shared flag and team and profile IDs is resolved on the server,
		// giving p7's name.
		ILorrotorProfile shared = LocalProfileFactory.read(write("p7.json", shared("p7")), monsoon).getLorrotorProfile();
		assertEquals("Seven", shared.getName());

		ILorrotorProfile xml = LocalProfileFactory.read(write("x1.xml", String.format(XML, "false").getBytes()), monsoon).getLorrotorProfile();
		assertEquals("x1", xml.getId());
		assertEquals("s1", xml.getSliceID().getID());
		// "org.foo" gains the ".feature.group" suffix while "org.bar.feature.group" stays as is,
		// and the escaped provisioning text becomes configurations equal to
		// TestServer.CONFIGURATIONS.
		assertEquals(List.of("org.foo.feature.group", "org.bar.feature.group"), ((LorrotorProfile) xml).getComponentIDs());
		assertEquals(TestServer.CONFIGURATIONS, Monsoon.serialize(xml.getConfigurations()));
	}

	@Test
	public void unreadableFiles() throws Exception {
		File missingShared = write("p8.json", shared("p8"));
		// A shared stub whose ID the server lacks reports the file's absolute path, the same
		// message as a missing file.
		assertUnreadable("Unable to read profile at " + missingShared.getAbsolutePath(), () -> LocalProfileFactory.read(missingShared, monsoon));
		File link = write("link.xml", String.format(XML, "true").getBytes());
		try {
			LocalProfileFactory.read(link, monsoon);
			fail();
		} catch (UnreadableProfileException expected) {
			// Legacy XML with link="true" is refused with an explanatory message, of which only
			// the start is compared.
			assertTrue(expected.getMessage().startsWith("Shared profiles from old Launcher versions are not accessible"));
		}
		File broken = write("broken.xml", "<profiles><other/></profiles>".getBytes());
		// XML without a profile element fails inside compatibility mode, and the message says so.
		assertUnreadable("Compatibility mode with XML content failed: Unable to read profile", () -> LocalProfileFactory.read(broken, monsoon));
		File missing = new File(folder.getRoot(), "missing.json");
		assertUnreadable("Unable to read profile at " + missing.getAbsolutePath(), () -> LocalProfileFactory.read(missing, monsoon));
	}

	/**
	 * Checks the fields every TestServer profile shares: slice s1, place pl1, components c1 then
	 * c2, and the standard configurations.
	 */
	static void assertWhole(String id, ILorrotorProfile profile) {
		assertEquals(id, profile.getId());
		assertEquals("s1", profile.getSliceID().getID());
		assertEquals("pl1", profile.getPlaceID().getID());
		assertEquals(List.of("c1", "c2"), ((LorrotorProfile) profile).getComponentIDs());
		assertEquals(TestServer.CONFIGURATIONS, Monsoon.serialize(profile.getConfigurations()));
	}

	/**
	 * JSON of a shared stub pointing at team t1 and the given profile ID.
	 */
	private static byte[] shared(String id) {
		return ("{\"shared\":true,\"sharedTeamIdForInternalMonsoon\":\"t1\",\"sharedIdForInternalMonsoon\":\"" + id + "\"}").getBytes();
	}

	private File write(String name, byte[] content) throws Exception {
		return Files.write(folder.getRoot().toPath().resolve(name), content).toFile();
	}

	/**
	 * Lets a lambda that throws checked exceptions stand for a profile read.
	 */
	interface Reading {
		ILocalProfile read() throws Exception;
	}

	/**
	 * Passes only on UnreadableProfileException with exactly this message; any other exception
	 * propagates and fails the test.
	 */
	private static void assertUnreadable(String message, Reading reading) throws Exception {
		try {
			reading.read();
			fail();
		} catch (UnreadableProfileException expected) {
			assertEquals(message, expected.getMessage());
		}
	}
}
