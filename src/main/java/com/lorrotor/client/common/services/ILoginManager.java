/*
 * Login session contract that reports login status and the current user, and registers listeners
 * for login state changes.
 */
package com.lorrotor.client.common.services;

import com.lorrotor.model.User;
import com.lorrotor.model.persistence.LoginStatus;
import com.lorrotor.model.persistence.LorrotorCredentials;

import org.eclipse.core.runtime.IProgressMonitor;

public interface ILoginManager {

  LoginStatus login(LorrotorCredentials credentials, IProgressMonitor monitor);

  void logout();

  boolean isLoggedIn();

  void addLoginListener(ILoginListener listener);

  void removeLoginListener(ILoginListener listener);

  User getUser();

}
