package com.lorrotor.client.common.model;

/**
 * Class for the Team Profiles description.
 */
public class TeamProfiles {

    /** The description for the Team Profiles. */
    public static final String DESCRIPTION = "Team Profiles are profiles created by other members of your team.";

    /**
     * Package-private: instances are created only within this package.
     */
    TeamProfiles() {
    }
}
