/*
 * Saves and restores the ids of user-defined places as one comma separated property in a
 * properties file under the bundle pool's etc directory. store and load convert between a Places
 * collection and Properties. loadFromDisk and writeToDisk add the file handling and log I/O
 * failures instead of throwing them.
 */
package com.lorrotor.client.common.util;

import com.lorrotor.client.common.Places;
import com.lorrotor.client.common.internal.bundle.ClientPlugin;
import com.lorrotor.model.Place;
import com.lorrotor.model.PlaceID;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

public class PlacesPersistence {

	private static final String DIR_NAME = "etc";
	/**
	 * Key where the comma separated list of userdefined places will be stored
	 */
	public static final String PLACES_KEY = "user.defined.places";

	private static final String FILE_NAME = "usersplaces.properties";

	public static Properties store(Places toStore) {
		Properties result = new Properties();
		List<String> ids = new ArrayList<String>();

		for (Place each : toStore.getPlaces()) {
			ids.add(each.getPlaceID().getID());
		}

		String value = CSLUtil.createCSL(ids.toArray(new String[ids.size()]));
		result.put(PLACES_KEY, value);
		return result;
	}

	public static void load(Properties source, Places target,
			IProgressMonitor monitor) {
		if (!source.containsKey(PLACES_KEY)) {
			return; // Nothing to do.
		}
		String value = source.getProperty(PLACES_KEY);
		// Ids that repeat are added only once: if splitting yields a, b, a, the target receives a
		// and then b.
		String[] ids = CSLUtil.split(value);

		Set<String> visited = new HashSet<String>();
		for (String eachId : ids) {
			if (!visited.contains(eachId)) {
				target.add(new PlaceID(eachId), monitor);
				visited.add(eachId);
			}
		}

	}

	public static void loadFromDisk(Places target, IProgressMonitor monitor) {
		Properties source = new Properties();
		try {
			File file = getFile();
			if (!file.exists()) {
				return; // Nothing to do.
			}
			try (FileInputStream in = new FileInputStream(file)) {
				source.load(in);
			}
		} catch (IOException caught) {
			// After a read failure the method still calls load with whatever was read, which does
			// nothing if the key never arrived.
			ClientPlugin.log("Failed to load user defined places from disk",
					caught);
		}

		load(source, target, monitor);
	}

	/**
	 * Resolving the file also creates the bundle pool directory as a side effect.
	 */
	private static File getFile() {
		File dir = new File(BundlePoolLocation.getBundlePool(), DIR_NAME);
		return new File(dir, FILE_NAME);
	}

	public static void writeToDisk(Places places, IProgressMonitor monitor) {
		Properties store = PlacesPersistence.store(places);
		File file = getFile();

		// mkdir creates only etc itself; the bundle pool above it already exists because
		// getBundlePool creates it.
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdir();
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			store.store(out, "User defined place ids");
		} catch (IOException caught) {
			ClientPlugin.log("Failed to write user defined places to disk",
					caught);

		}
	}
}
