package com.lorrotor.model;

/**
 * One configuration entry of a profile, such as ("vmargs", "-Xmx512m").
 */
public interface ILorrotorProfileConfiguration {
	String getId();

	String getValue();
}
