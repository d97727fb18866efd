package com.lorrotor.model.persistence;

/**
 * The profile server could not be read or written.
 */
public class MonsoonException extends Exception {

	private static final long serialVersionUID = 1L;

	public MonsoonException(Throwable cause) {
		super(cause);
	}
}
