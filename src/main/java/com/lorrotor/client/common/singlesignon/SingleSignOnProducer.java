/*
 * Creates the single-sign-on token that the consumer side redeems. The constructor draws a fresh
 * UUID as the token. getCookieContent yields the matching cookie. writeTokenToDatabase stores a
 * SessionToken under that id with the current user's name, and removeTokenFromDatabase deletes it
 * again if it is still there.
 */
package com.lorrotor.client.common.singlesignon;

import com.lorrotor.client.common.internal.bundle.ClientPlugin;
import com.lorrotor.model.persistence.IMonsoon;
import com.lorrotor.model.persistence.Monsoon;
import com.lorrotor.model.persistence.MonsoonException;
import com.lorrotor.model.persistence.MonsoonResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.jcouchdb.document.BaseDocument;
import org.jcouchdb.exception.UpdateConflictException;
import org.svenson.JSONProperty;

public class SingleSignOnProducer {

	/**
	 * Serialised through its JSONProperty getters, so the stored document carries the fields
	 * userId, singlesignon and creationDate beside the id set by the caller.
	 */
	public final class SessionToken extends BaseDocument {
		private final String userId;

		private SessionToken(String userId) {
			this.userId = userId;
		}

		/** The user that this session token is bound for */
		@JSONProperty("userId")
		public String getUserId() {
			return userId;
		}

		@JSONProperty("singlesignon")
		public String getDocumentType() {
			return "Login token for single-sign-on in the Lorrotor 5 Launcher";
		}

		@JSONProperty("creationDate")
		public String getCreationDate() {
			// Formatted on each call, so the stored date is the time of serialisation, not of
			// construction.
			final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd, HH:mm:ss");
			return simpleDateFormat.format(new Date());
		}
	}

	private final IMonsoon monsoon;
	private String token;

	public SingleSignOnProducer(IMonsoon monsoon) {
		this.monsoon = monsoon;
		token = monsoon.computeUUID();
	}

	public String getCookieContent() {
		return CookieData.COOKIE_NAME + "=" + token;
	}

	public void writeTokenToDatabase() {
		String userId = monsoon.getCredentials().getUserName();
		BaseDocument document = new SessionToken(userId);
		document.setId(token);
		try {
			// A conflict means a document with this token id already exists; it is swallowed and
			// that document is kept.
			monsoon.createDocument(document, Monsoon.StandardDB.USERDATA.getMonsoonDatabase());
		} catch (UpdateConflictException caught) {
			// conflicts are ignored
		}
	}

	public void removeTokenFromDatabase() {
		try {
			MonsoonResult<HashMap> search = monsoon.findDocument(HashMap.class,
					token, Monsoon.StandardDB.USERDATA.getMonsoonDatabase());
			if (search.found()) {
				monsoon.deleteDocument(search.getResult(), Monsoon.StandardDB.USERDATA
						.getMonsoonDatabase());
			}
		} catch (MonsoonException e) {
			ClientPlugin.log(e);
		}
	}

}
