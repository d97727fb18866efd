package com.lorrotor.model;

/**
 * One configuration entry of a profile. The setters and the empty constructor serve the JSON reader.
 */
public class LorrotorProfileConfiguration implements ILorrotorProfileConfiguration {
	private String id;
	private String value;

	public LorrotorProfileConfiguration() {
	}

	public LorrotorProfileConfiguration(String id, String value) {
		this.id = id;
		this.value = value;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
