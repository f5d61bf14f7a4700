package com.cytania.reader;

/**
 * Holds the licence of this installation. No licence is installed: there are no licence
 * properties and no licence type.
 */
public final class LicenseManager {

	private LicenseManager() {
	}

	/**
	 * @return the licence property of that name, or null when it is not set
	 */
	public static Object getProperty(String name) {
		return null;
	}

	/**
	 * @return the licence type, or null when no licence is installed
	 */
	public static String getLT() {
		return null;
	}
}
