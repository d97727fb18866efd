/*
 * Checks whether a request carries a valid single-sign-on session cookie and, if so, finds the
 * user it stands for. isSignedOn looks for the cookie by name, then looks up its token as a
 * document id in the user-data database and deletes that document, so each token can sign on only
 * once. The result is kept in userId and errorMessage, which getUserId reads, so isSignedOn must
 * be called first.
 */
package com.lorrotor.client.common.singlesignon;

import com.lorrotor.client.common.internal.bundle.ClientPlugin;
import com.lorrotor.model.persistence.IMonsoon;
import com.lorrotor.model.persistence.Monsoon;
import com.lorrotor.model.persistence.MonsoonException;
import com.lorrotor.model.persistence.MonsoonResult;

import java.util.HashMap;
import java.util.List;

public class SingleSignOnConsumer {
	private final List<SessionCookie> cookies;
	private final IMonsoon monsoon;
	private String userId;
	/**
	 * Reason for the last failure, reported by getUserId; this first text remains only if
	 * isSignedOn was never called.
	 */
	private String errorMessage = "Didn't try.";

	public SingleSignOnConsumer(List<SessionCookie> cookies, IMonsoon monsoon) {
		this.cookies = cookies;
		this.monsoon = monsoon;
	}

	public boolean isSignedOn() {
		errorMessage = "Missing session cookie.";
		for (SessionCookie each : cookies) {
			if (CookieData.COOKIE_NAME.equals(each.getName())) {
				String token = each.getValue();
				String user = consumeTokenInDB(token);
				if (user != null) {
					errorMessage = null;
					userId = user;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the userid of the sso user or null if the token wasn't found
	 */
	private String consumeTokenInDB(String document_id) {
		try {
			MonsoonResult<HashMap> token = monsoon.findDocument(HashMap.class,
					document_id, Monsoon.StandardDB.USERDATA.getMonsoonDatabase());
			if (!token.found()) {
				errorMessage = "Missing token.";
				return null;
			}
			monsoon.deleteDocument(token.getResult(), Monsoon.StandardDB.USERDATA
					.getMonsoonDatabase());
			return token.getResult().get("userId").toString();
		} catch (MonsoonException caught) {
			ClientPlugin.log(caught);
			errorMessage = "Couldn't connect to database.";
			return null;
		}
	}

	public String getUserId() {
		if (userId == null) {
			throw new IllegalStateException("Not signed on: " + errorMessage);
		}
		return userId;
	}
}
