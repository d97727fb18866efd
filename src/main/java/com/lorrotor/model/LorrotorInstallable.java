package com.lorrotor.model;

import org.osgi.framework.Version;

/**
 * A component id with its version. The setters and the empty constructor serve the JSON reader.
 */
public class LorrotorInstallable implements ILorrotorInstallable {
	private String id;
	private Version version;

	public LorrotorInstallable() {
	}

	public LorrotorInstallable(String id, Version version) {
		this.id = id;
		this.version = version;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Version getVersion() {
		return version;
	}

	public void setVersion(Version version) {
		this.version = version;
	}
}
