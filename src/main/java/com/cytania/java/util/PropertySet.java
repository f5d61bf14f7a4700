/*
 * Wraps a HashMap of properties under any keys. A missing key and a key set to null both read as
 * null, and setting a key again replaces its value.
 */
package com.cytania.java.util;

import java.util.HashMap;

/**
 * Holds properties under arbitrary keys.
 */
public class PropertySet {
	private final HashMap<Object, Object> properties = new HashMap<Object, Object>();

	public Object getProperty(Object key) {
		return properties.get(key);
	}

	public void setProperty(Object key, Object value) {
		properties.put(key, value);
	}
}
