/*
 * Remembers values and hashes of resources in an XML properties file and tells whether they differ
 * from what was last saved. It keeps two property sets: previousProperties mirrors the file as
 * last loaded or saved, and properties collects pending values. Every check compares against
 * previousProperties and records new values only in properties. A value therefore keeps reporting
 * as changed until save writes the pending set and copies it into previousProperties. getInstance
 * hands out one instance per cache file path.
 */
package com.lorrotor.client.common.util;

import com.lorrotor.client.common.internal.bundle.ClientPlugin;
import com.lorrotor.lib.Crypt;
import com.lorrotor.lib.MD5Util;
import com.lorrotor.lib.io.IOUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class ResourceChangeChecker implements IResourceChangeChecker {

	public static final String CONTENT_HASH = "content_hash";

	public static final String BINARYMETADATA_DIR = "binarymetadata";

	public static final String CACHE_FILE = "cache.xml";

	public static final String PREVIOUS_SLICE_KEY = "previousSlice";

	public static final String PREVIOUS_SLICE_FRAGMENT_KEY = "previousSliceFragment";

	public static final String PREVIOUS_SPLASH_VERSION = "splashVersion";

	public static final String OPTIONAL_UPDATES_REMAIN = "optional.updates.remain";

	public static final String PREVIOUS_PLACE_KEY = "previousPlace";

	public static final String PREVIOUS_PROFILE_REPOSIORY_TIMESTAMP = "previousProfileRepositoryTimestamp";

	private static final String EMPTY = "";

	private static final String NO_LASTCHECKED = "-1";

	private static final String NO_LASTMODIFIED = "0";

	/**
	 * Keyed by absolute path, so different File objects for the same path share one instance and
	 * its pending values.
	 */
	private static Map<String, ResourceChangeChecker> instances = new HashMap<String, ResourceChangeChecker>();

	private Properties previousProperties = new Properties();

	private Properties properties = new Properties();

	private File cacheFile;

	private ResourceChangeChecker() {

	}

	public static ResourceChangeChecker getInstance(File cacheFile)
			throws IOException {
		ResourceChangeChecker checkerInstance = instances.get(cacheFile
				.getAbsolutePath());
		if (checkerInstance == null) {
			checkerInstance = new ResourceChangeChecker(cacheFile);
			instances.put(cacheFile.getAbsolutePath(), checkerInstance);
		}
		return checkerInstance;
	}

	private ResourceChangeChecker(File cacheFile) throws IOException {
		this.cacheFile = cacheFile;
		// With no cache file both sets stay empty, so every first check reports a change.
		if (!cacheFile.isFile()) {
			return;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(cacheFile);
			previousProperties.loadFromXML(in);
			in.close();
			copyProperties(previousProperties, properties);
		} finally {
			tryClose(in);
		}
	}

	private void copyProperties(Properties from, Properties to) {
		// Clearing first means keys missing from the source also vanish from the target.
		to.clear();
		Set<Map.Entry<Object, Object>> entrySet = from.entrySet();
		for (Map.Entry<Object, Object> entry : entrySet) {
			to.put(entry.getKey(), entry.getValue());
		}
	}

	public boolean checkChanged(String key, String value) {
		boolean changed = true;

		String lastValue = getPreviousValue(key);

		if (!lastValue.equals(value)) {
			changed = true;
			properties.setProperty(key, value);
		} else {
			changed = false;
		}

		return changed;
	}

	/**
	 * Hashes with Crypt rather than MD5Util; if the algorithm is unavailable, the error is printed
	 * and the result stays true.
	 */
	public boolean checkHashChangedBroken(String key, String value) {
		boolean changed = true;

		try {
			String lastValue = getPreviousValue(key);

			value = Crypt.md5encrypt(value);

			if (!lastValue.equals(value)) {
				changed = true;
				properties.setProperty(key, value);
			} else {
				changed = false;
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return changed;
	}

	private boolean checkHashChanged(String key, String value, boolean save) {
		boolean changed = true;

		try {
			String lastValue = getPreviousValue(key);

			value = MD5Util.md5encrypt(value);

			if (!lastValue.equals(value)) {
				changed = true;
				// With save false the comparison still runs, but the new hash is not recorded in
				// the pending set.
				if (save)
				properties.setProperty(key, value);
			} else {
				changed = false;
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return changed;
	}

	public String getPreviousValue(String key) {
		return previousProperties.getProperty(key, EMPTY);
	}

	public void save() throws IOException {
		FileOutputStream out = null;
		try {
			// The directories and the file are created first so the stream opens even on a fresh
			// install.
			cacheFile.getParentFile().mkdirs();
			cacheFile.createNewFile();
			out = new FileOutputStream(cacheFile);
			properties.storeToXML(out, EMPTY);
			// Saved values become the baseline for later checks only after the write succeeds.
			copyProperties(properties, previousProperties);
		} finally {
			tryClose(out);
		}
	}

	public boolean checkChanged(IInstallChangeCheck description)
			throws IOException {
		boolean changed = true;

		String key = "install.hash";
		String currentValue = EMPTY;
		try {
			currentValue = computeHash(description);
		} catch (Exception e) {
			// if the hash fails, we should assume there is an difference.
			ClientPlugin.log(e); // and we report it to our logs
			return true;
		}
		// The default of -1 makes the first check, when no entry exists, report a change.
		String lastValue = previousProperties.getProperty(key, NO_LASTCHECKED);
		synchronized (properties) {
			if (!lastValue.equals(currentValue)) {
				changed = true;
				// A hash equal to 0 is reported as changed but never recorded.
				if (!NO_LASTMODIFIED.equals(currentValue)) {
					properties.setProperty(key, currentValue);
				}
			} else {
				changed = false;
			}
		}
		return changed;
	}

	private String computeHash(IInstallChangeCheck install) {
		return install.computeMD5();
	}

	private void tryClose(Closeable toClose) {
		if (toClose != null) {
			try {
				toClose.close();
			} catch (IOException e) {
				// unable to do something
			}
		}
	}

	public boolean wasPreviouslyStored(String key) {
		// False both when the key is absent and when it was stored as an empty string.
		return !EMPTY.equals(getPreviousValue(key));
	}

	public void setValue(String key, String newValue) {
		// Stores a pending value without comparing it; it reaches the file with the next save.
		properties.put(key, newValue);
	}

	public boolean checkHashChanged(String key, InputStream inputStream,
			boolean save) {
		try {
			String readContent = IOUtil.readContent(inputStream);
			return checkHashChanged(key, readContent, save);
		} catch (IOException e) {
			e.printStackTrace();
			// An unreadable stream counts as changed.
			return true;
		}
	}

	public boolean isCacheFileValid() {
		if (!cacheFile.exists())
			return false;
		// Looks in the pending set, so a content hash set since the last save already counts.
		return properties.containsKey(ResourceChangeChecker.CONTENT_HASH);
	}
}
