package com.lorrotor.model;

import java.util.Objects;

/**
 * The id of a place. Two PlaceIDs with the same id are equal.
 */
public class PlaceID {
	private final String id;

	public PlaceID(String id) {
		this.id = id;
	}

	public String getID() {
		return id;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof PlaceID && Objects.equals(id, ((PlaceID) other).id);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(id);
	}
}
