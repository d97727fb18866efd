package com.lorrotor.model;

import org.jcouchdb.document.BaseDocument;

/**
 * A place as stored on the server. getId() is the stored document's id and is null for a place
 * that was never stored; getPlaceID() names the place.
 */
public class Place extends BaseDocument {
	private final PlaceID placeID;

	public Place(PlaceID placeID) {
		this.placeID = placeID;
	}

	public PlaceID getPlaceID() {
		return placeID;
	}

	/** Each place is itself only: BaseDocument's equality by id would make all places without an id one. */
	@Override
	public boolean equals(Object other) {
		return this == other;
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(this);
	}
}
