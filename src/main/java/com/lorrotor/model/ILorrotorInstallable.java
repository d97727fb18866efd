package com.lorrotor.model;

/**
 * A component that a profile installs.
 */
public interface ILorrotorInstallable {
	String getId();
}
