package com.cytania.java.util;

/**
 * Two string hashes independent of each other and of String.hashCode.
 */
public final class HashCode {

	private HashCode() {
	}

	/**
	 * FNV-1a over the chars.
	 */
	public static int hashCode2(String s) {
		int h = 0x811C9DC5;
		for (int i = 0; i < s.length(); i++)
			h = (h ^ s.charAt(i)) * 0x01000193;
		return h;
	}

	/**
	 * sdbm: h * 65599 + c.
	 */
	public static int hashCode3(String s) {
		int h = 0;
		for (int i = 0; i < s.length(); i++)
			h = s.charAt(i) + (h << 6) + (h << 16) - h;
		return h;
	}
}
