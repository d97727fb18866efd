package com.lorrotor.client.common.util;

import java.util.Set;

/**
 * Provides all information necessary to determine whether or not a local copy
 * of a LorrotorProfile (Place/SliceId) is in an acceptable state.
 * 
 */
public interface IInstallChangeCheck {
	String getPlaceID();

	String getSliceID();

	String getUpdateStrategy();

	boolean isExperimental();

	Set<String> getComponents();

	/**
	 * Hash over all the fields above. Equal hashes mean an unchanged install state.
	 */
	String computeMD5();
}
