package com.lorrotor.lib;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Crypt {

	/** The key of the encrypted profile file format. */
	private static final SecretKeySpec PROFILE_KEY = new SecretKeySpec(
			"com.lorrotor.lib".getBytes(StandardCharsets.UTF_8), "AES");

	public static String md5encrypt(String text) throws NoSuchAlgorithmException {
		return MD5Util.md5encrypt(text);
	}

	/**
	 * Reads an encrypted profile file: AES (ECB, PKCS5 padding) over UTF-8 text that holds one
	 * or more strings, separated by NUL characters.
	 *
	 * @return the strings
	 * @throws IOException if the bytes are not of that format
	 */
	public static String[] cdecrypt(byte[] encrypted) throws IOException {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, PROFILE_KEY);
			return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8).split("\0");
		} catch (GeneralSecurityException caught) {
			throw new IOException("Not an encrypted profile", caught);
		}
	}
}
