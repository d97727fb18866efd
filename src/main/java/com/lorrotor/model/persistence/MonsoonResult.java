package com.lorrotor.model.persistence;

/**
 * The answer to a look-up: the document, if one was found.
 */
public class MonsoonResult<T> {
	private final T result;

	public MonsoonResult(T result) {
		this.result = result;
	}

	public boolean found() {
		return result != null;
	}

	public T getResult() {
		return result;
	}
}
