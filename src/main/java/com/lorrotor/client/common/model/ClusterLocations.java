package com.lorrotor.client.common.model;

import java.net.URI;
import java.util.Collection;

/**
 * The ClusterLocations class represents an array of URIs, all belonging to the
 * same repository cluster: they contain the same content.
 */
public class ClusterLocations {

    private final URI[] locations;

    public ClusterLocations(Collection<URI> uris) {
        // The collection is copied into a new array, so later changes to the collection do not
        // affect these locations.
        this(uris.toArray(new URI[uris.size()]));
    }

    public ClusterLocations(URI... uris) {
        // The given array is stored as is and returned by getLocations, so changes to it are
        // shared.
        locations = uris;
    }

    /**
     * Gets the URIs.
     * 
     * @return the locations
     */
    public URI[] getLocations() {
        return locations;
    }
}
