package com.lorrotor.lib;

public class ParamCheck {

	/**
	 * @throws NullPointerException naming the argument, if value is null
	 */
	public static void isNotNull(String name, Object value) {
		if (value == null) {
			throw new NullPointerException(name);
		}
	}
}
