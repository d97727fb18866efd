package com.lorrotor.client.common.model;

/**
 * Class for the My Profiles description.
 */
public class MyProfiles {

    public static final String DESCRIPTION = "Create, view or delete Lorrotor Profiles.\n" +
            "To use this functionality, you will have to log in.";

    /**
     * Package-private: instances are created only within this package.
     */
    MyProfiles() {
    }
}
