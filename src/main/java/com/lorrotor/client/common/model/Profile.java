/*
 * Adapts an ILorrotorProfile to IScenario by forwarding each getter to one wrapped delegate. The
 * first constructor checks its arguments and builds a new LorrotorProfile, while the second wraps
 * an existing profile without any checks. Components are stored as installables with an empty
 * version and read back as plain id lists, so versions are not kept on the way out. The
 * isUserDefined methods grant a user rights when they own the profile or hold a role listed among
 * its administrators.
 */
package com.lorrotor.client.common.model;

import com.lorrotor.client.common.services.ILoginManager;
import com.lorrotor.lib.ParamCheck;
import com.lorrotor.model.ILorrotorInstallable;
import com.lorrotor.model.ILorrotorProfile;
import com.lorrotor.model.ILorrotorProfileConfiguration;
import com.lorrotor.model.PlaceID;
import com.lorrotor.model.SliceID;
import com.lorrotor.model.User;
import com.lorrotor.model.LorrotorInstallable;
import com.lorrotor.model.LorrotorProfile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.osgi.framework.Version;

public class Profile implements IScenario {

  /**
   * This is the same instance that getLorrotorProfile returns, so changes made through it show up
   * in every getter here.
   */
  private final ILorrotorProfile delegate;

  public Profile(final String id, final String name, final String theDescription, final String theFolder,
      final SliceID theSlice, final PlaceID thePlace, final String owner, final LorrotorProfile.Type theProfileType, 
      final List<String> components) {
    // Description and place may be null or blank, and the type is not checked at all.
    checkArg("id", id); //$NON-NLS-1$
    checkArg("name", name); //$NON-NLS-1$
    checkArg("folder", theFolder); //$NON-NLS-1$
    checkArg("owner", owner); //$NON-NLS-1$
    ParamCheck.isNotNull("components", components); //$NON-NLS-1$
    ParamCheck.isNotNull("sliceID", theSlice); //$NON-NLS-1$
    
    this.delegate = new LorrotorProfile(id);
    delegate.setName(name);
    delegate.setDescription(theDescription);
    delegate.setFolder(theFolder);
    delegate.setSliceID(theSlice);
    delegate.setPlaceID(thePlace);
    delegate.setOwner(owner);
    delegate.setType(theProfileType);
    delegate.setComponents(toInstallables(components));
  }
  
  /**
   * No null check is made here, so a null delegate makes every later getter throw
   * NullPointerException.
   */
  public Profile(final ILorrotorProfile theDelegate) {
    this.delegate = theDelegate;
  }
  
  /**
   * Pairs each id with Version.emptyVersion, so the list ["a","b"] becomes two installables at
   * version 0.0.0. A null list throws NullPointerException in the loop.
   */
  public static List<ILorrotorInstallable> toInstallables(final List<String> components) {
    final List<ILorrotorInstallable> result = new ArrayList<ILorrotorInstallable>();
    for (final String component : components) {
      result.add(new LorrotorInstallable(component, Version.emptyVersion));
    }
    return result;
  }
  
  private List<String> toFeatureIDs(final List<ILorrotorInstallable> components) {
    final List<String> result = new ArrayList<String>();
    for (final ILorrotorInstallable component : components) {
      result.add(component.getId());
    }
    return result;
  }
  
  /**
   * Shows the name, which may be null for a wrapped profile because only the first constructor
   * validates it.
   */
  @Override
  public String toString() {
    return getName();
  }

  @Override
  public String getId() {
    return delegate.getId();
  }

  @Override
  public String getName() {
    return delegate.getName();
  }

  @Override
  public SliceID getSlice() {
    return delegate.getSliceID();
  }


  @Override
  public String getFolder() {
    return delegate.getFolder();
  }

  @Override
  public boolean getFollowExperimental() {
    return delegate.getFollowExperimental();
    
  }

  @Override
  public String getDescription() {
    return delegate.getDescription();    
  }

  @Override
  public String getOwner() {
    return delegate.getOwner();
  }

  public Collection<String> getAdministrators() {
    return delegate.getAdministrators();
  }
  
  public Collection<String> getTeams() {
    return delegate.getTeams();
  }
  
  @Override
  public List<String> getComponents() {
    // Builds a fresh id list on each call, so editing the returned list does not change the
    // delegate.
    return toFeatureIDs(delegate.getComponents());
  }
  
  /**
   * Returns <code>true</code> if the given user is the owner of the scenario or the
   * administrator of the teams the owner belongs to.
   */
  @Override
  public boolean isUserDefined(final ILoginManager loma) {
    // A logged-out manager yields false without the user being read.
    if (!loma.isLoggedIn()) {
      return false;
    }
    return isUserDefined(loma.getUser());
  }

  @Override
  public boolean isUserDefined(final User user) {
    if (user == null) {
      return false;
    }
    final String owner = getOwner();
    if (owner == null) {
      return false;
    }

    // The owner must match the user id exactly, including case.
    if (owner.equals(user.getUserId())) {
      return true;
    }
    
    // Team membership is not consulted here. For example, a user with roles ["r1"] qualifies only
    // if the administrators collection contains "r1", and a null roles or administrators
    // collection denies access.
    final Collection<String> roles = user.getRoles();
    
    Collection<String> administrators = getAdministrators();
    if (roles != null && administrators != null) {
      for (final String role : roles) {
        if (administrators.contains(role)) {
          return true;
        }
      }
    }
    
    return false;
  }


  @Override
  public LorrotorProfile.Type getProfileType() {
    return delegate.getType();
  }


  @Override
  public ILorrotorProfile getLorrotorProfile() {
    return delegate;
  }
  

  
  /**
   * A null value throws NullPointerException carrying the field name. A string such as "  " trims
   * to length 0 and throws IllegalArgumentException.
   */
  private void checkArg(final String messageName, final String value) {
    if (value == null) {
      throw new NullPointerException(messageName);
    }
    if (value.trim().length() == 0) {
      throw new IllegalArgumentException("Whitespace string: " + messageName); //$NON-NLS-1$
    }
  }


  @Override
  public List<ILorrotorProfileConfiguration> getRawConfiguration() {
    // Hands back the delegate's own configuration list with no copying, unlike getComponents.
    return delegate.getConfigurations();
  }


}
