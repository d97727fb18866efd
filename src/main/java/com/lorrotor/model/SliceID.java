package com.lorrotor.model;

/**
 * The id of a slice.
 */
public class SliceID {
	private final String id;

	public SliceID(String id) {
		this.id = id;
	}

	public String getID() {
		return id;
	}
}
