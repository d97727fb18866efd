/*
 * Tests the single sign-on round trip: SingleSignOnProducer makes a random token, offers it as
 * cookie content and stores it with the user ID in the userdata database, and SingleSignOnConsumer
 * finds that cookie among the session cookies, reads the stored document and deletes it, so a
 * token signs on only once. The database is reset once for the class, and failures are checked
 * through the reason in the IllegalStateException from getUserId.
 */
package com.lorrotor.client.common.singlesignon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorrotor.TestServer;
import com.lorrotor.model.persistence.Monsoon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class SingleSignOnTest {
	private final Monsoon monsoon = TestServer.monsoon();

	@BeforeClass
	public static void userdata() throws Exception {
		TestServer.freshDatabase("userdata");
	}

	@Test
	public void producedTokenSignsOnOnce() throws Exception {
		SingleSignOnProducer producer = new SingleSignOnProducer(monsoon);
		// Cookie content is COOKIE_NAME, "=", then the token; stripping the name and "=" recovers
		// the token, which is also the document ID.
		String token = producer.getCookieContent().substring(CookieData.COOKIE_NAME.length() + 1);
		assertEquals(CookieData.COOKIE_NAME + "=" + token, producer.getCookieContent());
		// Each producer makes a new token.
		assertNotEquals(producer.getCookieContent(), new SingleSignOnProducer(monsoon).getCookieContent());
		// Writing the same token twice must not fail.
		producer.writeTokenToDatabase();
		producer.writeTokenToDatabase();
		Map<?, ?> stored = monsoon.findDocument(HashMap.class, token, "userdata").getResult();
		assertEquals("alice", stored.get("userId"));
		assertTrue(stored.containsKey("singlesignon") && stored.containsKey("creationDate"));

		// The consumer picks its cookie by name and ignores the others.
		List<SessionCookie> cookies = List.of(new SessionCookie("other", "x"), new SessionCookie(CookieData.COOKIE_NAME, token));
		SingleSignOnConsumer consumer = new SingleSignOnConsumer(cookies, monsoon);
		assertTrue(consumer.isSignedOn());
		assertEquals("alice", consumer.getUserId());
		// Consuming deleted the document, so a second consumer with the same cookies fails with
		// "Missing token."
		assertFalse(monsoon.findDocument(HashMap.class, token, "userdata").found());
		assertNotSignedOn("Missing token.", new SingleSignOnConsumer(cookies, monsoon));
		assertTrue(CookieData.buildDeleteCookieData().startsWith(CookieData.COOKIE_NAME + "=;"));
	}

	@Test
	public void removedTokenMissingCookieAndServerDown() throws Exception {
		SingleSignOnProducer producer = new SingleSignOnProducer(monsoon);
		producer.writeTokenToDatabase();
		// Removing an already removed token must not fail either.
		producer.removeTokenFromDatabase();
		producer.removeTokenFromDatabase();
		String token = producer.getCookieContent().substring(CookieData.COOKIE_NAME.length() + 1);
		assertFalse(monsoon.findDocument(HashMap.class, token, "userdata").found());

		// A token under another cookie name counts as no session cookie.
		assertNotSignedOn("Missing session cookie.", new SingleSignOnConsumer(List.of(new SessionCookie("other", token)), monsoon));
		// An offline Monsoon gives the database reason instead of an exception from the
		// constructor.
		assertNotSignedOn("Couldn't connect to database.",
				new SingleSignOnConsumer(List.of(new SessionCookie(CookieData.COOKIE_NAME, token)), new Monsoon(TestServer.offline(), null)));
	}

	/**
	 * Not signed on means isSignedOn is false and getUserId throws with "Not signed on: " plus the
	 * reason.
	 */
	private static void assertNotSignedOn(String reason, SingleSignOnConsumer consumer) {
		assertFalse(consumer.isSignedOn());
		try {
			consumer.getUserId();
			fail();
		} catch (IllegalStateException expected) {
			assertEquals("Not signed on: " + reason, expected.getMessage());
		}
	}
}
