package com.lorrotor.client.common.model;

import com.lorrotor.client.common.services.IConfigurationProvider;
import com.lorrotor.model.ILorrotorProfile;
import com.lorrotor.model.ILorrotorProfileConfiguration;

import java.io.IOException;
import java.util.List;

/**
 * Simple implementation of the IConfigurationProvider.
 */
public class ConfigurationProvider implements IConfigurationProvider {

	/**
     * Constant for the Managed Profiles description.
     */
    @SuppressWarnings("unused")
    public static final Object MANAGED_PROFILES = new ManagedProfiles();
    /**
     * Constant for the My Profiles description.
     */
    @SuppressWarnings("unused")
    public static final Object MY_PROFILES = new MyProfiles();
    /**
     * Constant for the Public Profiles description.
     */
    @SuppressWarnings("unused")
    public static final Object PUBLIC_PROFILES = new PublicProfiles();
    
    /**
     * Constant for the Team Profiles description.
     */
    @SuppressWarnings("unused")
    public static final Object TEAM_PROFILES = new TeamProfiles();

    /**
     * Creates a default customization where no customization has been performed.
     */
    public static final IConfigurationProvider EMPTY = new ConfigurationProvider();
   
	/**
	 * Applies no customization: returns the profile's own configurations unchanged. EMPTY is an
	 * instance of this class. The description constants above hold instances of classes whose
	 * constructors are package-private.
	 */
	public List<ILorrotorProfileConfiguration> getCustomization(ILorrotorProfile profile)
			throws IOException {
		return profile.getConfigurations();
	}
}
