/*
 * Keeps an ordered collection of places, one per non-null ID, and tells registered listeners after
 * each add or remove. A PlaceID is resolved through the IPlaceIO and IMonsoon given at
 * construction. Every read and edit of the place set locks on it, while listeners are called after
 * the lock is released.
 */
package com.lorrotor.client.common;

import com.lorrotor.client.common.internal.bundle.ClientPlugin;
import com.lorrotor.model.Place;
import com.lorrotor.model.PlaceID;
import com.lorrotor.model.persistence.IMonsoon;
import com.lorrotor.model.persistence.IPlaceIO;
import com.lorrotor.model.persistence.OfflineException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

public class Places {
	private Set<IPlacesListener> listeners = new HashSet<IPlacesListener>();
	/**
	 * Insertion order is kept, so a place re-added under a known ID moves to the end.
	 */
	private Set<Place> places = new LinkedHashSet<Place>();
	private final IPlaceIO placeIo;
	private final IMonsoon monsoon;

	public Places(IPlaceIO placeIo, IMonsoon monsoon) {
		this.placeIo = placeIo;
		this.monsoon = monsoon;
	}

	public void addListener(IPlacesListener listener) {
		listeners.add(listener);
	}

	public void add(PlaceID id, IProgressMonitor monitor) {
		try {
			Place resolved;
			try {
				resolved = placeIo.read(id, monsoon, monitor);
			} catch (OfflineException caught) {
				ClientPlugin.log(caught);
				return;
			}
			add(resolved);
		} catch (IOException caught) {
			ClientPlugin.log("Could not resolve place with ID " + id.getID(), caught);
		}	
	}

	public void add(Place place) {
		synchronized (places) {

			// Remove entries with the same ID to avoid double entries
			Iterator<Place> iterator = places.iterator();
			while(iterator.hasNext()) {
				Place otherPlace = iterator.next();
				// Places with a null ID never count as duplicates, so several can coexist.
				if ((otherPlace.getId() != null) && (place.getId() != null) && (otherPlace.getId().equals(place.getId()))) {
					iterator.remove();
				}
			}

			places.add(place);
		}
		// Called outside the lock so a slow listener cannot block other threads using the set.
		notifyChanged();
	}

	private void notifyChanged() {
		// Iterating a copy lets a listener add or remove listeners while being notified.
		for (IPlacesListener each : new HashSet<IPlacesListener>(listeners)) {
			each.placesChanged();
		}
	}

	public void removeListener(IPlacesListener listener) {
		listeners.remove(listener);
	}

	public Collection<Place> getPlaces() {
		synchronized (places) {
			return new ArrayList<Place>(places);
		}
	}

	public void remove(Place toRemove) {
		synchronized (places) {
			places.remove(toRemove);
		}
		notifyChanged();
	}

	public Place getPlace(PlaceID place) throws IllegalStateException {
		Place result = internalGetPlace(place);
		if (result == null) {
			throw new IllegalStateException("No place known with ID " + place.getID());
		}
		return result;
	}
	
	public boolean isKnown(PlaceID place) {
		if (internalGetPlace(place) != null) {
			return true;
		}
		return false;
	}

	private Place internalGetPlace(PlaceID place) {
		synchronized (places) {
			for (Place each : places) {
				// Matches on getPlaceID, not the getId that add uses for deduplication.
				if (each.getPlaceID().equals(place)) {
					return each;
				}
			}
		}
		return null;
	}

}
