package com.lorrotor.lib.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class IOUtil {

	/** @return the file's text, read as UTF-8 */
	public static String readContent(File file) throws IOException {
		return new String(readBytes(file), StandardCharsets.UTF_8);
	}

	/** @return the rest of the stream's text, read as UTF-8; the stream stays open */
	public static String readContent(InputStream stream) throws IOException {
		return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
	}

	public static byte[] readBytes(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}
}
