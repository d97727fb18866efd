package com.lorrotor.client.common.util;

/**
 * Comma separated lists.
 */
public class CSLUtil {

	/** @return the values joined with commas */
	public static String createCSL(String[] values) {
		return String.join(",", values);
	}

	/** @return the values of a comma separated list; none for the empty list */
	public static String[] split(String list) {
		return list.isEmpty() ? new String[0] : list.split(",");
	}
}
