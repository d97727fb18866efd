package com.lorrotor.model.persistence;

/**
 * The server can't be reached.
 */
public class OfflineException extends Exception {

	private static final long serialVersionUID = 1L;
}
