package com.lorrotor.model.persistence;

/**
 * The outcome of a login.
 */
public interface LoginStatus {
}
