/*
 * Gives each workspace a lasting random id, stored in a file under its metadata directory.
 * getWorkspaceId reads that file if it exists and otherwise writes a new UUID there.
 * hasWorkspaceId only tests for the file and creates nothing.
 */
package com.lorrotor.client.common.util;

import com.lorrotor.client.common.internal.bundle.ClientPlugin;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.UUID;

public class UniqueIdUtil {

	private static final String LORROTOR_WORKSPACE_ID_FILE = ".lorrotorWorkspaceId";

	private static final String METADATA_DIR = ".metadata";

	private static final String DEFAULT_ID = "unknown";

	/**
	 * The id is kept in .metadata/.lorrotorWorkspaceId under the workspace and is created on first
	 * use.
	 */
	public static String getWorkspaceId(File workspace) throws IOException {
		return getExistingOrGenerateId(getIdFile(workspace));
	}

	public static boolean hasWorkspaceId(File workspace) {
		return getIdFile(workspace).isFile();
	}

	private static File getIdFile(File workspace) {
		return new File(getWorkingDirectory(workspace), LORROTOR_WORKSPACE_ID_FILE);
	}

	private static File getWorkingDirectory(File workspace) {
		return new File(workspace, METADATA_DIR);
	}

	/**
	 * Synchronising on the class makes the exists-then-create step atomic for callers in this
	 * process, so two threads cannot each write a different id.
	 */
	public static synchronized String getExistingOrGenerateId(File idFile)
			throws IOException {
		String result = DEFAULT_ID;

		if (idFile.isFile()) {
			result = read(idFile);
		} else {
			result = create(idFile);
		}

		return result;
	}

	private static String create(File file) throws IOException {
		String result = DEFAULT_ID;
		String id = createUUID();

		FileWriter writer = null;
		try {
			// Creates the metadata directory if the workspace has none yet.
			file.getParentFile().mkdirs();
			writer = new FileWriter(file);
			writer.write(id);
			// Closing writes the buffered id, so a failure there throws too.
			writer.close();
			result = id;
		} finally {
			close(writer);
		}

		return result;
	}

	private static String createUUID() {
		return UUID.randomUUID().toString();
	}

	private static String read(File file) throws IOException {
		String result = DEFAULT_ID;
		FileReader reader = null;
		try {
			reader = new FileReader(file);
			// A single read of up to 256 characters; a 36-character UUID fits.
			char[] buffer = new char[256];
			int count = reader.read(buffer);
			// an empty file yields -1
			String read = count > 0 ? new String(buffer, 0, count) : "";
			// Blank or empty content falls back to unknown; any other content is returned
			// untrimmed, including any trailing newline.
			if (read.trim().length() > 0) {
				result = read;
			}

		} finally {
			close(reader);
		}
		return result;
	}

	private static void close(Writer writer) {
		if (writer != null) {
			try {
				// Close failures are logged, not thrown, so they never replace an exception from
				// the try block.
				writer.close();
			} catch (IOException ioe) {
				ClientPlugin.log("Could not close lorrotorWorkspaceId file writer",
						ioe);
			}
		}
	}

	private static void close(Reader reader) {
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException ioe) {
				ClientPlugin.log("Could not close lorrotorWorkspaceId file reader",
						ioe);
			}
		}
	}
}
