/*
 * Tests Places, the ordered set of Place objects that notifies IPlacesListener instances on each
 * change, and the PlacesPersistence and BundlePoolLocation helpers that save place IDs to a
 * properties file under a bundle pool folder. The lambda IPlaceIO records every ID it is asked to
 * resolve in read, so loading tests can check which IDs were resolved and in what order. Tests
 * that point the bundle pool at the temporary folder set a system property, and clearSetting
 * removes it after every test so it cannot leak into the next one.
 */
package com.lorrotor.client.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorrotor.client.common.util.BundlePoolLocation;
import com.lorrotor.client.common.util.PlacesPersistence;
import com.lorrotor.model.Place;
import com.lorrotor.model.PlaceID;
import com.lorrotor.model.persistence.IPlaceIO;
import com.lorrotor.model.persistence.OfflineException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PlacesTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * IDs passed to io, in call order; the loading test compares it with the expected resolution
	 * sequence.
	 */
	private final List<String> read = new ArrayList<>();

	/**
	 * Listener tally: the first listener adds 1 for each change, the second adds 10 once and then
	 * unsubscribes.
	 */
	private int changes;

	/** Stands for the caller's IPlaceIO: ids "offline" and "broken" fail. */
	private final IPlaceIO io = (id, monsoon, monitor) -> {
		// The ID is recorded before the failure checks, so failed resolutions are listed too.
		read.add(id.getID());
		if (id.getID().equals("offline")) {
			throw new OfflineException();
		}
		if (id.getID().equals("broken")) {
			throw new IOException("broken");
		}
		// The resolved place gets document id "doc-" plus its place ID, so "a" gives "doc-a".
		return place(id.getID(), "doc-" + id.getID());
	};

	/**
	 * JUnit creates a new test instance per method, so each test starts with an empty Places and
	 * empty read list.
	 */
	private final Places places = new Places(io, null);

	@After
	public void clearSetting() {
		System.clearProperty(BundlePoolLocation.BUNDLE_POOL_ENVIRONMENT_VAR);
	}

	@Test
	public void keepsPlacesInOrderAndTellsListeners() {
		places.addListener(() -> changes++);
		places.addListener(new IPlacesListener() {
			public void placesChanged() {
				changes += 10;
				places.removeListener(this);
			}
		});
		Place a = place("a", "doc1"), b = place("b", "doc2"), n1 = place("n1", null), n2 = place("n2", null), a2 = place("a2", "doc1");
		for (Place each : List.of(a, b, n1, n2, a2)) {
			places.add(each);
		}
		// a is gone and a2 is last: adding a place whose document id matches a stored one drops
		// the older place and appends the new one, while the two null document ids never collide.
		assertEquals(List.of(b, n1, n2, a2), places.getPlaces());
		// Clearing the returned collection leaves the stored places intact, as the next assertion
		// still finds b to remove.
		places.getPlaces().clear();
		places.remove(b);
		assertEquals(List.of(n1, n2, a2), places.getPlaces());
		// Five adds plus one remove give 6 from the first listener, plus 10 from the second, which
		// ran only on the first change because it removed itself during that notification.
		assertEquals(16, changes);
		assertSame(a2, places.getPlace(new PlaceID("a2")));
		// a was replaced by a2, so its ID is unknown and getPlace throws rather than returning
		// null.
		assertFalse(places.isKnown(new PlaceID("a")));
		try {
			places.getPlace(new PlaceID("a"));
			fail();
		} catch (IllegalStateException expected) {
			assertEquals("No place known with ID a", expected.getMessage());
		}
	}

	@Test
	public void addResolvesThroughPlaceIO() {
		places.addListener(() -> changes++);
		// Only "a" resolves; the OfflineException and IOException from io are absorbed by add,
		// which then adds nothing and notifies no one, giving one place and one change.
		places.add(new PlaceID("a"), null);
		places.add(new PlaceID("offline"), null);
		places.add(new PlaceID("broken"), null);
		assertEquals("doc-a", places.getPlace(new PlaceID("a")).getId());
		assertEquals(1, places.getPlaces().size());
		assertEquals(1, changes);
	}

	@Test
	public void userPlacesSavedInBundlePool() throws Exception {
		File pool = new File(folder.getRoot(), "pool");
		System.setProperty(BundlePoolLocation.BUNDLE_POOL_ENVIRONMENT_VAR, pool.getPath());
		// The pool folder doesn't exist yet, so loading yields no places.
		PlacesPersistence.loadFromDisk(places, null);
		assertTrue(places.getPlaces().isEmpty());
		places.add(place("a", null));
		places.add(place("b", null));
		PlacesPersistence.writeToDisk(places, null);
		File file = new File(pool, "etc/usersplaces.properties");
		// IDs are written comma-joined in insertion order under user.defined.places in
		// etc/usersplaces.properties inside the pool.
		assertTrue(Files.readAllLines(file.toPath()).contains("user.defined.places=a,b"));

		Places loaded = new Places(io, null);
		PlacesPersistence.loadFromDisk(loaded, null);
		// Loading resolves each stored ID through io in file order, and the loaded places keep
		// that order.
		assertEquals(List.of("a", "b"), read);
		assertEquals(new PlaceID("b"), new ArrayList<>(loaded.getPlaces()).get(1).getPlaceID());
		Properties repeated = new Properties();
		repeated.setProperty(PlacesPersistence.PLACES_KEY, "a,b,a");
		PlacesPersistence.load(repeated, new Places(io, null), null);
		// Loading "a,b,a" added only a and b to read, so a repeated ID is skipped before io is
		// asked to resolve it.
		assertEquals(List.of("a", "b", "a", "b"), read);
	}

	@Test
	public void bundlePoolFromSettingElseUnderHome() throws Exception {
		System.setProperty(BundlePoolLocation.BUNDLE_POOL_ENVIRONMENT_VAR, folder.getRoot() + "/pool");
		assertEquals(new File(folder.getRoot(), "pool"), BundlePoolLocation.getBundlePool());
		// getCache is the cache folder inside the pool and exists as a directory once returned.
		assertTrue(new File(folder.getRoot(), "pool/cache").equals(BundlePoolLocation.getCache()) && BundlePoolLocation.getCache().isDirectory());
		// With the setting cleared, the pool falls back to a folder directly under user.home,
		// which getBundlePool creates.
		clearSetting();
		// setProperty returns the previous value, which the finally block restores so later tests
		// see the real home.
		String home = System.setProperty("user.home", folder.getRoot().getPath());
		try {
			File pool = BundlePoolLocation.getBundlePool();
			assertTrue(folder.getRoot().equals(pool.getParentFile()) && pool.isDirectory());
		} finally {
			System.setProperty("user.home", home);
		}
	}

	/**
	 * Builds a place with the given place ID and document id; a null document id is allowed.
	 */
	private static Place place(String placeId, String documentId) {
		Place result = new Place(new PlaceID(placeId));
		result.setId(documentId);
		return result;
	}
}
