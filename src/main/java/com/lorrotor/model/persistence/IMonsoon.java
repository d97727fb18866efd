package com.lorrotor.model.persistence;

import org.jcouchdb.exception.UpdateConflictException;

/**
 * The client of the profile server.
 */
public interface IMonsoon extends IMonsoonDatabase {
	/** @return true if the server answers */
	boolean ping();

	<T> T deserialize(Class<T> type, String json);

	/** @return a new unique id */
	String computeUUID();

	LorrotorCredentials getCredentials();

	/** @throws UpdateConflictException if the database already holds a document with its id */
	void createDocument(Object document, String database) throws UpdateConflictException;

	<T> MonsoonResult<T> findDocument(Class<T> type, String id, String database) throws MonsoonException;

	void deleteDocument(Object document, String database) throws MonsoonException;
}
