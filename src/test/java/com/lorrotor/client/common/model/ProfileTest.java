/*
 * Tests Profile, a view over a LorrotorProfile: its component list, the isUserDefined checks for a
 * user or a login manager, and the argument checks its constructor makes.
 */
package com.lorrotor.client.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorrotor.client.common.services.ILoginManager;
import com.lorrotor.model.LorrotorProfile;
import com.lorrotor.model.SliceID;
import com.lorrotor.model.User;

import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.Test;

public class ProfileTest {
	private static final SliceID SLICE = new SliceID("s1");

	@Test
	public void profileViewAnswersForUsers() throws Exception {
		// Components keep construction order, c2 before c1, rather than being sorted.
		Profile profile = new Profile("p1", "One", null, "f", SLICE, null, "owner", LorrotorProfile.Type.TEAM, List.of("c2", "c1"));
		((LorrotorProfile) profile.getLorrotorProfile()).setProperty("administrators", List.of("teamA", "x"));
		assertEquals(List.of("c2", "c1"), profile.getComponents());
		// isUserDefined holds for the owner, or for a user in any team listed under
		// administrators, here teamA; another team or a null user does not qualify.
		assertTrue(profile.isUserDefined(new User("owner", null)));
		assertTrue(profile.isUserDefined(new User("bob", List.of("teamB", "teamA"))));
		assertFalse(profile.isUserDefined(new User("bob", List.of("teamB"))));
		assertFalse(profile.isUserDefined((User) null));
		// Through a login manager the current user counts only while logged in.
		assertTrue(profile.isUserDefined(loginManager(true, new User("owner", null))));
		assertFalse(profile.isUserDefined(loginManager(false, new User("owner", null))));
		// The empty provider's customization is the very object getRawConfiguration returns.
		assertSame(profile.getRawConfiguration(), ConfigurationProvider.EMPTY.getCustomization(profile.getLorrotorProfile()));
	}

	@Test
	public void refusesMissingArguments() {
		// Each case breaks one argument: null gives NullPointerException with the parameter name,
		// while a blank or empty string gives IllegalArgumentException "Whitespace string: " plus
		// the name.
		assertRefused(NullPointerException.class, "id", () -> profile(null, "n", "f", "o", SLICE, List.of()));
		assertRefused(IllegalArgumentException.class, "Whitespace string: name", () -> profile("i", " ", "f", "o", SLICE, List.of()));
		assertRefused(NullPointerException.class, "folder", () -> profile("i", "n", null, "o", SLICE, List.of()));
		assertRefused(IllegalArgumentException.class, "Whitespace string: owner", () -> profile("i", "n", "f", "", SLICE, List.of()));
		assertRefused(NullPointerException.class, "components", () -> profile("i", "n", "f", "o", SLICE, null));
		assertRefused(NullPointerException.class, "sliceID", () -> profile("i", "n", "f", "o", null, List.of()));
	}

	/**
	 * Fills the arguments not under test with null.
	 */
	private static Profile profile(String id, String name, String folder, String owner, SliceID slice, List<String> components) {
		return new Profile(id, name, null, folder, slice, null, owner, null, components);
	}

	/**
	 * The proxy answers isLoggedIn with loggedIn and every other call with user.
	 */
	private static ILoginManager loginManager(boolean loggedIn, User user) {
		return (ILoginManager) Proxy.newProxyInstance(ProfileTest.class.getClassLoader(), new Class<?>[] { ILoginManager.class },
				(proxy, method, args) -> method.getName().equals("isLoggedIn") ? loggedIn : user);
	}

	/**
	 * Compares the exact class, so a subclass of the expected type fails the check.
	 */
	private static void assertRefused(Class<? extends RuntimeException> type, String message, Runnable construction) {
		try {
			construction.run();
			fail();
		} catch (RuntimeException expected) {
			assertEquals(type, expected.getClass());
			assertEquals(message, expected.getMessage());
		}
	}
}
