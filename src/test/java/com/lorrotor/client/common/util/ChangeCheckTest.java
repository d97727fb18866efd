/*
 * Tests ResourceChangeChecker, which compares values and content hashes against those saved in a
 * cache XML file, together with InstallChangeCheck for profiles and UniqueIdUtil's persistent
 * workspace ID. Checks compare against what was loaded or last saved, and save writes the current
 * state, so a second checker on the same file sees it. A workspace ID is created on first request
 * and read back afterwards.
 */
package com.lorrotor.client.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.lorrotor.TestServer;
import com.lorrotor.model.ILorrotorInstallable;
import com.lorrotor.model.LorrotorInstallable;
import com.lorrotor.model.LorrotorProfile;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.Version;

public class ChangeCheckTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void resourcesChangedSinceLastSave() throws Exception {
		// No cache file exists yet, so it isn't valid and every key counts as changed.
		ResourceChangeChecker checker = ResourceChangeChecker.getInstance(new File(folder.getRoot(), "cache.xml"));
		assertFalse(checker.isCacheFileValid());
		assertTrue(checker.checkChanged("k", "v1"));
		assertTrue(checker.checkHashChanged("h", stream("x"), false));
		assertTrue(checker.checkHashChangedBroken("b", "x"));
		checker.setValue(ResourceChangeChecker.CONTENT_HASH, "c");
		checker.save();
		assertTrue(checker.isCacheFileValid());
		// The saved value is unchanged, a different one is changed, yet getPreviousValue still
		// gives v1, so comparing doesn't replace the saved value.
		assertFalse(checker.checkChanged("k", "v1"));
		assertTrue(checker.checkChanged("k", "v2"));
		assertEquals("v1", checker.getPreviousValue("k"));
		// The hash checked with false before the save wasn't kept: the same content still counts
		// as changed here, and only after this check with true and a save does another checker see
		// it unchanged.
		assertTrue(checker.checkHashChanged("h", stream("x"), true));
		assertFalse(checker.checkHashChangedBroken("b", "x"));
		checker.save();

		// The differently spelled path gives a separate checker that reads the file saved above.
		ResourceChangeChecker other = ResourceChangeChecker.getInstance(new File(folder.getRoot(), "./cache.xml"));
		assertNotSame(checker, other);
		assertEquals("v2", other.getPreviousValue("k"));
		assertFalse(other.checkHashChanged("h", stream("x"), true));
		assertTrue(other.wasPreviouslyStored("b"));
		assertFalse(other.wasPreviouslyStored("none"));
	}

	@Test
	public void installChangedOnlyWithItsContent() throws Exception {
		ResourceChangeChecker checker = ResourceChangeChecker.getInstance(new File(folder.getRoot(), "install.xml"));
		LorrotorProfile profile = TestServer.profile("p1", "One");
		profile.setProperty("updateStrategy", "auto");
		assertTrue(checker.checkChanged(new InstallChangeCheck(profile)));
		checker.save();
		List<ILorrotorInstallable> reversed = new ArrayList<>(profile.getComponents());
		Collections.reverse(reversed);
		profile.setComponents(reversed);
		// Reordering components keeps the check unchanged, while adding one changes it.
		assertFalse(checker.checkChanged(new InstallChangeCheck(profile)));
		profile.addComponent(new LorrotorInstallable("c3", Version.emptyVersion));
		assertTrue(checker.checkChanged(new InstallChangeCheck(profile)));
	}

	@Test
	public void workspaceIdLasts() throws Exception {
		File workspace = folder.newFolder();
		assertFalse(UniqueIdUtil.hasWorkspaceId(workspace));
		String id = UniqueIdUtil.getWorkspaceId(workspace);
		File idFile = new File(workspace, ".metadata/.lorrotorWorkspaceId");
		// The ID is a UUID stored in .metadata/.lorrotorWorkspaceId, created on first request and
		// returned unchanged afterwards.
		assertEquals(id, UUID.fromString(Files.readString(idFile.toPath())).toString());
		assertTrue(UniqueIdUtil.hasWorkspaceId(workspace));
		assertEquals(id, UniqueIdUtil.getWorkspaceId(workspace));
		Files.writeString(idFile.toPath(), " ");
		// A blank ID file yields "unknown" rather than a new ID.
		assertEquals("unknown", UniqueIdUtil.getWorkspaceId(workspace));
	}

	/**
	 * Each hash check gets a new stream over the same bytes.
	 */
	private static InputStream stream(String content) {
		return new ByteArrayInputStream(content.getBytes());
	}
}
