/*
 * Declares a profile that can be both read and changed: its identity and naming, its slice and
 * place, its owner and type, and its configuration and component lists. LorrotorProfile implements
 * it over a server document. The last four getters have no matching setters, and getComponentIDs
 * is derived from the components rather than kept as its own field.
 */
package com.lorrotor.model;

import java.util.Collection;
import java.util.List;

/**
 * A profile: a named set of components and configurations on a slice and place.
 */
public interface ILorrotorProfile {
	String getId();

	String getName();

	void setName(String name);

	String getDescription();

	void setDescription(String description);

	String getFolder();

	void setFolder(String folder);

	SliceID getSliceID();

	void setSliceID(SliceID sliceID);

	PlaceID getPlaceID();

	void setPlaceID(PlaceID placeID);

	String getOwner();

	void setOwner(String owner);

	LorrotorProfile.Type getType();

	void setType(LorrotorProfile.Type type);

	List<ILorrotorProfileConfiguration> getConfigurations();

	void setConfigurations(List<ILorrotorProfileConfiguration> configurations);

	List<ILorrotorInstallable> getComponents();

	void setComponents(List<ILorrotorInstallable> components);

	void addComponent(ILorrotorInstallable component);

	List<String> getComponentIDs();

	boolean getFollowExperimental();

	Collection<String> getAdministrators();

	Collection<String> getTeams();

	Object getUpdateStrategy();
}
