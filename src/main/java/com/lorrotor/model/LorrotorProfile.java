/*
 * Holds a profile as a CouchDB document. The id comes from BaseDocument, and the editable fields
 * are plain bean properties that svenson writes and reads. Four further values are read only,
 * taken from the document's loose properties. The type hints on the two list setters tell the JSON
 * reader which concrete classes to build for the elements, since the lists are declared with
 * interface types. getComponentIDs is computed from components and marked ignored, so it is never
 * written out as a separate field.
 */
package com.lorrotor.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jcouchdb.document.BaseDocument;
import org.svenson.JSONProperty;
import org.svenson.JSONTypeHint;

/**
 * A profile as the server stores it. Fields that this client only reads (followExperimental,
 * administrators, teams, updateStrategy) are kept as the document's own properties.
 */
public class LorrotorProfile extends BaseDocument implements ILorrotorProfile {

	/** Who a profile belongs to. */
	public enum Type {
		PRIVATE, TEAM, PUBLIC, MANAGED
	}

	private String name;
	private String description;
	private String folder;
	private SliceID sliceID;
	private PlaceID placeID;
	private String owner;
	private Type type;
	/**
	 * Both lists start empty rather than null, so addComponent and getComponentIDs work on a
	 * profile built in code. When the JSON reader calls a setter, the parsed list replaces the
	 * empty one.
	 */
	private List<ILorrotorProfileConfiguration> configurations = new ArrayList<ILorrotorProfileConfiguration>();
	private List<ILorrotorInstallable> components = new ArrayList<ILorrotorInstallable>();

	/** For the JSON reader. */
	public LorrotorProfile() {
	}

	/**
	 * Sets the document id through BaseDocument; name and every other field stay null until they
	 * are set.
	 */
	public LorrotorProfile(String id) {
		setId(id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFolder() {
		return folder;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public SliceID getSliceID() {
		return sliceID;
	}

	public void setSliceID(SliceID sliceID) {
		this.sliceID = sliceID;
	}

	public PlaceID getPlaceID() {
		return placeID;
	}

	public void setPlaceID(PlaceID placeID) {
		this.placeID = placeID;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public List<ILorrotorProfileConfiguration> getConfigurations() {
		return configurations;
	}

	@JSONTypeHint(LorrotorProfileConfiguration.class)
	public void setConfigurations(List<ILorrotorProfileConfiguration> configurations) {
		this.configurations = configurations;
	}

	public List<ILorrotorInstallable> getComponents() {
		return components;
	}

	@JSONTypeHint(LorrotorInstallable.class)
	public void setComponents(List<ILorrotorInstallable> components) {
		this.components = components;
	}

	public void addComponent(ILorrotorInstallable component) {
		components.add(component);
	}

	/**
	 * This getter is ignored in JSON because it only mirrors components. For example, components
	 * c1 and c2 give ["c1", "c2"], and an empty component list gives an empty result.
	 */
	@JSONProperty(ignore = true)
	public List<String> getComponentIDs() {
		List<String> result = new ArrayList<String>();
		for (ILorrotorInstallable each : components) {
			result.add(each.getId());
		}
		return result;
	}

	@JSONProperty(ignore = true)
	public boolean getFollowExperimental() {
		// Any value other than the Boolean true reads as false, and that includes a missing
		// property.
		return Boolean.TRUE.equals(getProperty("followExperimental"));
	}

	@SuppressWarnings("unchecked")
	@JSONProperty(ignore = true)
	public Collection<String> getAdministrators() {
		// The stored value is cast without a check, so a value of another element type fails only
		// when it is used.
		return (Collection<String>) getProperty("administrators");
	}

	@SuppressWarnings("unchecked")
	@JSONProperty(ignore = true)
	public Collection<String> getTeams() {
		return (Collection<String>) getProperty("teams");
	}

	@JSONProperty(ignore = true)
	public Object getUpdateStrategy() {
		return getProperty("updateStrategy");
	}
}
