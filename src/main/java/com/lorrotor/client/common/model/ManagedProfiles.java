/*
 * Holds the description text for Managed Profiles; only same-package code can create an instance.
 */
package com.lorrotor.client.common.model;

public class ManagedProfiles {

	public static final String DESCRIPTION = "Managed Profiles is a collection of predefined component sets covering common developer needs.\n"
			+ "Prepared and maintained by the Lorrotor Team.";

	ManagedProfiles() {
	}

}
