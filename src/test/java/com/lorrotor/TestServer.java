package com.lorrotor;

import com.lorrotor.model.ILorrotorProfileConfiguration;
import com.lorrotor.model.LorrotorInstallable;
import com.lorrotor.model.LorrotorProfile;
import com.lorrotor.model.LorrotorProfileConfiguration;
import com.lorrotor.model.PlaceID;
import com.lorrotor.model.SliceID;
import com.lorrotor.model.persistence.LorrotorCredentials;
import com.lorrotor.model.persistence.Monsoon;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.osgi.framework.Version;

/**
 * The CouchDB stand-in that the tests use (system property couchdb.url), and the profiles they store.
 */
public class TestServer {
	public static final URI URL = URI.create(System.getProperty("couchdb.url", "http://127.0.0.1:5984/"));

	public static final String CONFIGURATIONS = "[{\"id\":\"vmargs\",\"value\":\"-Xmx512m\"},{\"id\":\"osgi.os\",\"value\":\"linux\"}]";

	public static Monsoon monsoon() {
		return new Monsoon(URL, new LorrotorCredentials("alice"));
	}

	/** A loopback location where no server listens. */
	public static URI offline() throws IOException {
		try (ServerSocket free = new ServerSocket(0)) {
			return URI.create("http://127.0.0.1:" + free.getLocalPort() + "/");
		}
	}

	/** Creates the database anew, empty. */
	public static void freshDatabase(String name) throws IOException {
		send("DELETE", name);
		if (send("PUT", name) != 201) {
			throw new IOException("Could not create database " + name);
		}
	}

	private static int send(String method, String path) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) URL.resolve(path).toURL().openConnection();
		connection.setRequestMethod(method);
		return connection.getResponseCode();
	}

	/** A profile on slice s1 and place pl1 with components c1, c2 and the configurations above. */
	public static LorrotorProfile profile(String id, String name) {
		LorrotorProfile result = new LorrotorProfile(id);
		result.setName(name);
		result.setSliceID(new SliceID("s1"));
		result.setPlaceID(new PlaceID("pl1"));
		result.addComponent(new LorrotorInstallable("c1", new Version(1, 0, 0)));
		result.addComponent(new LorrotorInstallable("c2", Version.emptyVersion));
		List<ILorrotorProfileConfiguration> configurations = new ArrayList<>();
		configurations.add(new LorrotorProfileConfiguration("vmargs", "-Xmx512m"));
		configurations.add(new LorrotorProfileConfiguration("osgi.os", "linux"));
		result.setConfigurations(configurations);
		return result;
	}

	/** Profile p7 "Seven" in team t1's database, and p7 "No team" in the database of no team. */
	public static void shareP7() throws IOException {
		freshDatabase("team_t1");
		freshDatabase("profiles");
		monsoon().createDocument(profile("p7", "Seven"), "team_t1");
		monsoon().createDocument(profile("p7", "No team"), "profiles");
	}
}
