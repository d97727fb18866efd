/*
 * Callback notified with the new state whenever login state changes.
 */
package com.lorrotor.client.common.services;

public interface ILoginListener {
  void stateChanged(boolean loggedIn);
}
