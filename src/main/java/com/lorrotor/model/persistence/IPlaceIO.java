package com.lorrotor.model.persistence;

import com.lorrotor.model.Place;
import com.lorrotor.model.PlaceID;

import java.io.IOException;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Reads places from the server.
 */
public interface IPlaceIO {
	/**
	 * @throws OfflineException if the server can't be reached
	 */
	Place read(PlaceID id, IMonsoon monsoon, IProgressMonitor monitor) throws IOException, OfflineException;
}
