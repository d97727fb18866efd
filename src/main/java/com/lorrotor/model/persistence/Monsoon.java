/*
 * Talks to a CouchDB server through jcouchdb, using one svenson generator and one parser that the
 * static block sets up once. Every database call builds a fresh Database handle bound to those
 * two, so slice ids, place ids and versions travel as plain strings. getTeamDB maps a team id to a
 * database name and returns a lambda that looks profiles up in that database. findDocument and
 * deleteDocument wrap CouchDBException in MonsoonException, while createDocument lets it pass
 * through.
 */
package com.lorrotor.model.persistence;

import com.lorrotor.model.LorrotorProfile;
import com.lorrotor.model.PlaceID;
import com.lorrotor.model.SliceID;

import java.net.URI;
import java.util.UUID;
import java.util.function.Function;

import org.jcouchdb.db.Database;
import org.jcouchdb.db.Response;
import org.jcouchdb.db.Server;
import org.jcouchdb.db.ServerImpl;
import org.jcouchdb.exception.CouchDBException;
import org.osgi.framework.Version;
import org.svenson.JSON;
import org.svenson.JSONParser;
import org.svenson.converter.TypeConverter;

/**
 * The client of the profile server, a CouchDB. A team's profiles are in the database
 * "team_" + team id, the profiles of no team in "profiles".
 */
public class Monsoon implements IMonsoon {

	/** Databases that every profile server has. */
	public enum StandardDB {
		USERDATA("userdata");

		private final String database;

		StandardDB(String database) {
			this.database = database;
		}

		public String getMonsoonDatabase() {
			return database;
		}
	}

	/**
	 * This is the database for profiles of no team; getTeamDB picks it when the team is null.
	 */
	private static final String NO_TEAM_DB = "profiles";

	private static final String TEAM_DB_PREFIX = "team_";

	/**
	 * The generator and the parser are shared by all instances. The static block registers their
	 * converters and the type hint, so they are set before any instance can use them.
	 */
	private static final JSON GENERATOR = new JSON();

	private static final JSONParser PARSER = new JSONParser();

	static {
		// Ids and versions are written as plain strings.
		convert(SliceID.class, SliceID::new, SliceID::getID);
		convert(PlaceID.class, PlaceID::new, PlaceID::getID);
		// For example, version 1.0.0 is written as "1.0.0" and parsed back with parseVersion.
		convert(Version.class, Version::parseVersion, Version::toString);
		// The profile that a LocalProfile holds.
		PARSER.addTypeHint(".lorrotorProfile", LorrotorProfile.class);
	}

	private final Server server;

	private final LorrotorCredentials credentials;

	/**
	 * @param location the server, such as http://127.0.0.1:5984/
	 */
	public Monsoon(URI location, LorrotorCredentials credentials) {
		this.server = new ServerImpl(location.getHost(), location.getPort());
		this.credentials = credentials;
	}

	/**
	 * Registers the same converter on both the generator and the parser, so writing and reading
	 * stay symmetric. fromJSON expects the JSON value to be a string.
	 */
	private static <T> void convert(final Class<T> type, final Function<String, T> read,
			final Function<T, String> write) {
		TypeConverter converter = new TypeConverter() {
			public Object fromJSON(Object in) {
				return read.apply((String) in);
			}

			public Object toJSON(Object in) {
				return write.apply(type.cast(in));
			}
		};
		GENERATOR.registerTypeConversion(type, converter);
		PARSER.registerTypeConversion(type, converter);
	}

	/** @return the JSON text of the given object */
	public static String serialize(Object object) {
		return GENERATOR.forValue(object);
	}

	public <T> T deserialize(Class<T> type, String json) {
		return PARSER.parse(type, json);
	}

	public boolean ping() {
		try {
			Response response = server.get("/");
			// The response is released before its code is read. A failure to reach the server
			// surfaces as CouchDBException and yields false.
			response.destroy();
			return response.getCode() == 200;
		} catch (CouchDBException offline) {
			return false;
		}
	}

	public String computeUUID() {
		return UUID.randomUUID().toString();
	}

	public LorrotorCredentials getCredentials() {
		return credentials;
	}

	public IMonsoonTeamDB getTeamDB(String team) {
		// For example, team "t1" gives "team_t1" and null gives "profiles".
		final String database = team == null ? NO_TEAM_DB : TEAM_DB_PREFIX + team;
		// Each call to the returned lookup runs a new findDocument in that database and unwraps
		// the result.
		return id -> findDocument(LorrotorProfile.class, id, database).getResult();
	}

	public void createDocument(Object document, String database) {
		database(database).createDocument(document);
	}

	public <T> MonsoonResult<T> findDocument(Class<T> type, String id, String database) throws MonsoonException {
		try {
			return new MonsoonResult<T>(database(database).findDocument(type, id, null));
		} catch (CouchDBException caught) {
			throw new MonsoonException(caught);
		}
	}

	public void deleteDocument(Object document, String database) throws MonsoonException {
		try {
			database(database).delete(document);
		} catch (CouchDBException caught) {
			throw new MonsoonException(caught);
		}
	}

	/**
	 * Sets the shared generator and parser on a fresh handle for each call. Without them the
	 * handle would not apply the converters or the lorrotorProfile hint.
	 */
	private Database database(String name) {
		Database result = new Database(server, name);
		result.setJsonGenerator(GENERATOR);
		result.setJsonParser(PARSER);
		return result;
	}
}
