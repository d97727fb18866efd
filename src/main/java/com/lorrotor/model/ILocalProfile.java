package com.lorrotor.model;

/**
 * A profile as the user keeps it: in a local file, or as a link to a profile shared on the server.
 */
public interface ILocalProfile {
	ILorrotorProfile getLorrotorProfile();
}
