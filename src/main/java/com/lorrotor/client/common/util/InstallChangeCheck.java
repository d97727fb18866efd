/*
 * Holds the identity of an installed profile: its place, slice, update strategy, experimental flag
 * and component ids. It reduces these to one MD5 fingerprint so an install can be compared with
 * the last recorded one. The profile constructor always sets the experimental flag to false.
 */
package com.lorrotor.client.common.util;

import com.lorrotor.lib.MD5Util;
import com.lorrotor.model.ILorrotorProfile;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InstallChangeCheck implements IInstallChangeCheck {

	private String placeID;
	private String sliceID;
	private String strategy;
	private boolean isExperimental;
	private String[] components;

	public InstallChangeCheck(ILorrotorProfile profile) {
		this(profile.getPlaceID().getID(), profile.getSliceID().getID(),
				profile.getUpdateStrategy().toString(), false,
				getComponents(profile.getComponentIDs()));
	}

	private static String[] getComponents(List<String> componentIDs) {
		return componentIDs.toArray(new String[componentIDs.size()]);
	}

	public InstallChangeCheck(String placeID, String sliceID, String strategy,
			boolean isExperimental, String[] components) {
		super();
		this.placeID = placeID;
		this.sliceID = sliceID;
		this.strategy = strategy;
		this.isExperimental = isExperimental;
		this.components = components;
	}

	public String getPlaceID() {
		return placeID;
	}

	public String getSliceID() {
		return sliceID;
	}

	public String getUpdateStrategy() {
		return strategy;
	}

	public boolean isExperimental() {
		return isExperimental;
	}

	/**
	 * Returns a new set on each call, so duplicate component ids collapse and callers cannot alter
	 * the stored array.
	 */
	public Set<String> getComponents() {
		return new HashSet<String>(Arrays.asList(components));
	}


	public String computeMD5() {
		try {
			StringBuilder content = new StringBuilder();
			content.append(getPlaceID());
			content.append("|");
			content.append(getSliceID());
			content.append("|");
			content.append(getUpdateStrategy());
			content.append("|");
			content.append(Boolean.toString(isExperimental()));
			content.append("|");
			List<String> components = new ArrayList<String>(getComponents());
			// Sorting makes the hash independent of component order. Ids b, a, b give the set {a,
			// b}, which is appended as [a, b], so the content becomes for example p|s|x|false|[a,
			// b].
			Collections.sort(components);
			content.append(components.toString());
			System.out.println("====");
			System.out.println(content.toString());
			System.out.println("====");
			return MD5Util.md5encrypt(content.toString());

		} catch (NoSuchAlgorithmException e) {
			// A missing MD5 algorithm is turned into an unchecked exception, so callers see a
			// RuntimeException.
			throw new RuntimeException(e);
		}
	}

}
