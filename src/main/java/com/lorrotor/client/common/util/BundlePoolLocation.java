package com.lorrotor.client.common.util;

import java.io.File;
import java.net.URI;

public class BundlePoolLocation {

	// Points to the bundle pool
	public static final String BUNDLE_POOL_ENVIRONMENT_VAR = "lorrotor.bundle.pool.data.area";

	/**
	 * Resolved by VariableReplacement from the lorrotor.bundle.pool.data.area setting, with
	 * .yoxoslauncher in the user's home as the default. The directory is created if missing.
	 */
	public static File getBundlePool(){
		String USER_HOME = System.getProperty("user.home");
		File DEFAULT_DATA_DIR = new File(USER_HOME, ".yoxoslauncher");
		URI location = new VariableReplacement().buildLocation(
				BUNDLE_POOL_ENVIRONMENT_VAR, DEFAULT_DATA_DIR.toURI(), true);
		File result = new File(location);
		result.mkdirs();
		return result;
	}

	public static File getCache() {
		File result = new File(getBundlePool(), "cache");
		result.mkdirs();
		return result;
	}

}
