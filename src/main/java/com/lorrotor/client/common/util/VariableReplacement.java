package com.lorrotor.client.common.util;

import java.io.File;
import java.net.URI;

/**
 * Resolves a location from a setting (a system property).
 */
public class VariableReplacement {

	/**
	 * @param setting the name of the system property that may give the location
	 * @param defaultLocation the location when the setting is not given
	 * @param isFilePath true if the setting's value is a file system path, false if it is a URI
	 * @return the location that the setting gives, else the default
	 */
	public URI buildLocation(String setting, URI defaultLocation, boolean isFilePath) {
		String value = System.getProperty(setting);
		if (value == null) {
			return defaultLocation;
		}
		return isFilePath ? new File(value).toURI() : URI.create(value);
	}
}
