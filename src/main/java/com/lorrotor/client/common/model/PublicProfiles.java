package com.lorrotor.client.common.model;

/**
 * Class for the Public Profiles description.
 */
public class PublicProfiles {

    /** The description for the Public Profiles. */
    public static final String DESCRIPTION = "Browse Lorrotor profiles, created by other users.";

    /**
     * Package-private: instances are created only within this package.
     */
    PublicProfiles() {
    }
}
