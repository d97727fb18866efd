/*
 * Declares one service that loads the configuration entries for a given profile, reporting read
 * failures as IOException.
 */
package com.lorrotor.client.common.services;

import com.lorrotor.model.ILorrotorProfile;
import com.lorrotor.model.ILorrotorProfileConfiguration;

import java.io.IOException;
import java.util.List;

public interface IConfigurationProvider {

	List<ILorrotorProfileConfiguration> getCustomization(
			ILorrotorProfile localProfile) throws IOException;

}
