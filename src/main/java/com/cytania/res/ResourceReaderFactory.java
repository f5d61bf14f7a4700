package com.cytania.res;

import java.awt.color.ICC_Profile;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Registry of the resource readers by resource type. The ICC profile reader is registered for the
 * type named after ICC_Profile.
 */
public class ResourceReaderFactory {

	/** Type of resources holding ICC profile data. */
	public static final String ICC_TYPE = ICC_Profile.class.getName();

	private static final HashMap<String, ArrayList<ResourceReader<?>>> readers = new HashMap<>();

	static {
		register(new ResourceReader<ICC_Profile>() {
			public ICC_Profile create(Resource resource) {
				InputStream in = resource.getInputStream();
				if (in == null) {
					throw new IllegalStateException(resource.getClass().getName());
				}
				try (InputStream stream = in) {
					return ICC_Profile.getInstance(stream);
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}

			public String getProviderString() {
				return ResourceReaderFactory.class.getName();
			}

			public String[] getSupportedTypes() {
				return new String[] { ICC_TYPE };
			}
		});
	}

	private static void register(ResourceReader<?> reader) {
		for (String type : reader.getSupportedTypes()) {
			readers.computeIfAbsent(type, t -> new ArrayList<>()).add(reader);
		}
	}

	/**
	 * The index-th reader registered for the type, or null.
	 */
	public static ResourceReader get(String type, int index) {
		ArrayList<ResourceReader<?>> list = readers.get(type);
		return list != null && index < list.size() ? list.get(index) : null;
	}
}
