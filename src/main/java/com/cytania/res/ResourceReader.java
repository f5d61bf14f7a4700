package com.cytania.res;

/**
 * Creates objects from resources of the types it supports.
 */
public interface ResourceReader<T> {

	T create(Resource resource);

	String getProviderString();

	String[] getSupportedTypes();
}
