package com.lorrotor.client.common.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class is to make it easier to determine whether a given resource has
 * changed since the last time it was accessed and thus needs to be newly
 * retrieved.
 * 
 */
public interface IResourceChangeChecker {

	/**
	 * Method that checks for a changed resource by hash, where String content
	 * (non binary) is provided
	 */
	public boolean checkHashChangedBroken(String key, String content);

	/**
	 * Method that checks for a changed resource by hash, where a inputstream
	 * with binary content is provided
	 */
	public boolean checkHashChanged(String key, InputStream stream,
			boolean update);

	/**
	 * Method that checks for a changed resource by where the content (String)
	 * is provided for a certain key.
	 */
	public boolean checkChanged(String key, String content);

	/**
	 * Method for retrieving a stored content. If there is no stored content, an
	 * empty string is delivered.
	 */
	public String getPreviousValue(String key);

	/**
	 * Saves all changed values
	 * 
	 * @see #checkChanged(String, String)
	 */
	public void save() throws IOException;

	/**
	 * Determines, whether the given install description corresponds to the
	 * state of the client's local installation that was found the last time it
	 * was inspected.
	 */
	public boolean checkChanged(IInstallChangeCheck description)
			throws IOException;

	/**
	 * Returns true, iff there was an entry found for the key in the prior
	 * ChangeChecker use.
	 */
	boolean wasPreviouslyStored(String key);

	/**
	 * Stores a value for the next save without comparing it. getPreviousValue keeps returning the
	 * old value until save is called.
	 */
	void setValue(String key, String newValue);

	/** Checks whether the file on disk exists and holds a content hash */
	public boolean isCacheFileValid();

}
