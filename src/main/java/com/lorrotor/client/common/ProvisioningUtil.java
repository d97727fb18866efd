package com.lorrotor.client.common;

import com.lorrotor.client.common.model.LocalProfileFactory;
import com.lorrotor.client.common.model.UnreadableProfileException;
import com.lorrotor.model.ILocalProfile;
import com.lorrotor.model.persistence.IMonsoon;
import com.lorrotor.model.persistence.Monsoon;

import java.io.File;
import java.util.Dictionary;
import java.util.Hashtable;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;

public class ProvisioningUtil {

	private static final String NAMES = "NAMES";
	private static final String PROFILES = "lorrotor.profiles";
	public static final String PROFILELESS_LAUNCH = "00000000";
	/**
	 * If a profile has been specified when launching the program return its data
	 * @param monsoon 
	 * @return Dictionary with profile data, empty if no profile is specified or "clean" was used,
	 *         null if the profile could not be read
	 */
	public static Dictionary<String, String> getLocalProfileProperties(IMonsoon monsoon) {
		// The file property takes precedence over the profile id. With neither set, this empty
		// table is returned. A failure on either path returns null.
		Dictionary<String, String> contentProps = new Hashtable<String, String>();
		if (getLocalProfilePath() != null) {
			File file = getLocalProfilePath().toFile();
			try {
				contentProps = fillFromLocalProfileFile(monsoon, file);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} else if (getLocalProfileId() != null) {
			 contentProps = fillFromProfileId(monsoon, getLocalProfileId());
		}
		return contentProps;
	}
	/**
	 * @param localProfileId the profile id, optionally prefixed with "team/"
	 * @return the profile data, or null if the profile could not be resolved
	 */
	private static Dictionary<String, String> fillFromProfileId(
			IMonsoon monsoon, String localProfileId) {
		// Null when the team link could not be created. The caller then returns null as well.
		ILocalProfile iLocalProfile = getProfileFromID(monsoon, localProfileId);
		if (iLocalProfile == null)
			return null;
		try {
			return fillFromLocalProfile(monsoon, iLocalProfile, localProfileId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * @return the path given by the "lorrotor.profile.file" property, or null
	 */
	static IPath getLocalProfilePath() {
		// Looked up again on every call, so a change to the system property takes effect
		// immediately.
		String fileLocation = System.getProperty("lorrotor.profile.file");
		if (fileLocation == null)
			return null;
		return new Path(fileLocation);
	}
	/**
	 * @param file the profile file to read
	 * @return the profile data
	 * @throws Exception 
	 */
	private static Dictionary<String, String> fillFromLocalProfileFile(
			IMonsoon monsoon, File file) throws Exception {
		ILocalProfile profile = LocalProfileFactory.read(file, monsoon);
		return fillFromLocalProfile(monsoon, profile, file.getName());
	}

	/**
	 * @param profile the localProfile to analyze
	 * @param name name to present in the status
	 * @throws Exception 
	 */
	private static Dictionary<String, String> fillFromLocalProfile(
			@SuppressWarnings("unused") IMonsoon monsoon, ILocalProfile profile, String name) throws Exception {
		Dictionary<String, String> result = new Hashtable<String, String>();
		// Example: a profile with id "p7" from file "my.profile" yields {p7: serialized
		// configurations, lorrotor.profiles: p7, NAMES: my.profile}.
		String key = profile.getLorrotorProfile().getId();
		String value = Monsoon.serialize(profile.getLorrotorProfile().getConfigurations());
		result.put(key, value);
		result.put(PROFILES, key);
		result.put(NAMES, name);
		return result;
	}
	/**
	 * This Method answers whether the client was launched with a user profile
	 * (via id or file) or in the "clean" mode.
	 * @return true if a profile file or id has been specified
	 */
	public static boolean hasLocalProfile() {
		// True when either the profile file property or the profile id property is set.
		if ((getLocalProfilePath() == null) && (!hasProfileID())) {
			return false;
		}
		return true;
	}

	/**
	 * @return the profile given by file or id
	 * @throws UnreadableProfileException
	 */
	public static ILocalProfile getLocalProfile(IMonsoon monsoon) throws UnreadableProfileException {
		if (getLocalProfilePath() != null) {
			File file = getLocalProfilePath().toFile();
			return LocalProfileFactory.read(file, monsoon);
		} else if (hasProfileID()) {
			return getProfileFromID(monsoon, getLocalProfileId());
		}
		// Callers must check hasLocalProfile first; otherwise this exception is thrown.
		throw new IllegalStateException("No LocalProfile available");
	}
	/**
	 * @param localProfileId the profile id, optionally prefixed with "team/"
	 * @return the linked profile, or null if it could not be accessed
	 */
	private static ILocalProfile getProfileFromID(IMonsoon monsoon, String localProfileId) {
		String teamID = null;
		String sharedProfileId = "";
		// Example: "t1/p7" gives team "t1" and profile "p7". Both "p7" and "/p7" are used whole,
		// with no team. Parts after a second slash are ignored.
		if (localProfileId.contains("/") && ( ! localProfileId.startsWith("/"))) {
			final String[] id = localProfileId.split("/", -1);
			teamID = id[0];
			sharedProfileId = id[1];
		} else {
			sharedProfileId = localProfileId;
		}
		try {
			return LocalProfileFactory.createLink(teamID, sharedProfileId, monsoon,
					new NullProgressMonitor());
		} catch (UnreadableProfileException e) {
			// The failure is only printed, and null is returned.
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * @return true if a profile ID has been specified when launching the program
	 */
	private static boolean hasProfileID() {
		if (getLocalProfileId() != null)
			return true;
		return false;
	}

	/**
	 * @return null if no profile id has been specified, the id if a profile id has been specified.
	 */
	private static String getLocalProfileId() {
		return System.getProperty(PROFILES);
	}
	
}
