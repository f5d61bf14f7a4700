package com.cytania.res;

import java.io.InputStream;

/**
 * Data of a given type that a ResourceReader turns into an object.
 */
public abstract class Resource {

	public abstract String getType();

	public abstract InputStream getInputStream();
}
