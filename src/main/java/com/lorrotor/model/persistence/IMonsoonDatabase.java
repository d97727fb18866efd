package com.lorrotor.model.persistence;

/**
 * The profile server's databases.
 */
public interface IMonsoonDatabase {
	/**
	 * @param team the team id, or null for a profile id without a team
	 */
	IMonsoonTeamDB getTeamDB(String team);
}
