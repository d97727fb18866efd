package com.lorrotor.model.persistence;

import com.lorrotor.model.ILorrotorProfile;

/**
 * The profiles that one team shares on the server.
 */
public interface IMonsoonTeamDB {
	/**
	 * @return the profile, or null if the team has none with that id
	 * @throws MonsoonException if the server can't be read
	 */
	ILorrotorProfile getProfile(String id) throws MonsoonException;
}
