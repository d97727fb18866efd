package com.lorrotor.client.common.util;

import com.lorrotor.model.ISlice;
import com.lorrotor.model.PlaceID;
import com.lorrotor.model.SliceID;
import com.lorrotor.model.persistence.IMonsoon;

/**
 * Various methods for querying the platform, supporting different behavior when
 * run as part of the standalone launcher or RAP launcher.
 * 
 */
public interface IPlatformUtil {

	/**
	 * Identifies the Lorrotor 5 platform.
	 */
	public static final String PLATFORM_35_LORROTOR5 = "35y5";

	/**
	 * Are we running via RAP or via Eclipse Rich Client?
	 */
	boolean isRunningRAP();

	/**
	 * Are we running as the Lorrotor Launcher?
	 */
	boolean isLorrotorLauncher();

	/**
	 * Is the local installation YIM?
	 */
	boolean isLocalProfileYIM();

	/**
	 * Two ways to record the preferred slice: from a slice object, or from its slice and place
	 * ids.
	 */
	void savePreferredSlice(ISlice previous);

	void savePreferredSlice(SliceID sliceFromLauncherJob, PlaceID placeID);

	ISlice getSelectedSlice();

	PlaceID getSelectedPlace(IMonsoon sharedMonsoon);

}
