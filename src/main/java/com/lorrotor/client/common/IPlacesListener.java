/*
 * Callback Places invokes after each place is added or removed.
 */
package com.lorrotor.client.common;

public interface IPlacesListener {
	void placesChanged();
}
