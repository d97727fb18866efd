package com.lorrotor.client.common.model;

import com.lorrotor.client.common.services.ILoginManager;
import com.lorrotor.model.ILorrotorProfile;
import com.lorrotor.model.ILorrotorProfileConfiguration;
import com.lorrotor.model.SliceID;
import com.lorrotor.model.User;
import com.lorrotor.model.LorrotorProfile;

import java.util.List;

/**
 * Read-only view of a profile as shown to clients.
 */
public interface IScenario {

  /**
   * Shared constant instances, created once when the interface is initialized.
   */
  Object MANAGED_PROFILES = new ManagedProfiles();
  Object MY_PROFILES = new MyProfiles();
  Object PUBLIC_PROFILES = new PublicProfiles();
  Object TEAM_PROFILES = new TeamProfiles();

  String getId();

  SliceID getSlice();

  String getName();

  String getDescription();

  String getOwner();

  String getFolder();

  /**
   * Component ids only, without versions.
   */
  List<String> getComponents();

  /**
   * Returns <code>true</code> if the given user is the owner of the scenario or the
   * administrator of the teams the owner belongs to.
   */
  boolean isUserDefined(ILoginManager loMa);

  /**
   * Returns <code>true</code> if the given user is the owner of the scenario or the
   * administrator of the teams the owner belongs to.
   */
  boolean isUserDefined(User user);

  LorrotorProfile.Type getProfileType();

  ILorrotorProfile getLorrotorProfile();

  /**
   * The configurations exactly as the underlying profile holds them.
   */
  List<ILorrotorProfileConfiguration> getRawConfiguration();

  boolean getFollowExperimental();

}
