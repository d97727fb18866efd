package com.lorrotor.model;

import java.io.File;

import org.svenson.JSONProperty;

/**
 * The JSON form of a profile file. A local profile holds the profile itself. A shared one holds
 * shared true and the team and profile ids; the profile is then fetched from the team's database.
 */
public class LocalProfile implements ILocalProfile {
	private File file;
	private ILorrotorProfile lorrotorProfile;
	private boolean shared;
	private String sharedId;
	private String sharedTeamId;

	public LocalProfile() {
	}

	public LocalProfile(ILorrotorProfile lorrotorProfile) {
		this.lorrotorProfile = lorrotorProfile;
	}

	/** The file that this profile was read from. */
	@JSONProperty(ignore = true)
	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	@JSONProperty(ignoreIfNull = true)
	public ILorrotorProfile getLorrotorProfile() {
		return lorrotorProfile;
	}

	public void setLorrotorProfile(ILorrotorProfile lorrotorProfile) {
		this.lorrotorProfile = lorrotorProfile;
	}

	public boolean getShared() {
		return shared;
	}

	public void setShared(boolean shared) {
		this.shared = shared;
	}

	/** The id of the shared profile. */
	@JSONProperty(ignoreIfNull = true)
	public String getSharedIdForInternalMonsoon() {
		return sharedId;
	}

	public void setSharedIdForInternalMonsoon(String sharedId) {
		this.sharedId = sharedId;
	}

	/** The team whose database holds the shared profile; null for the database of no team. */
	@JSONProperty(ignoreIfNull = true)
	public String getSharedTeamIdForInternalMonsoon() {
		return sharedTeamId;
	}

	public void setSharedTeamIdForInternalMonsoon(String sharedTeamId) {
		this.sharedTeamId = sharedTeamId;
	}
}
