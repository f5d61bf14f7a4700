package com.cytania.cmm;

import com.cytania.res.Resource;
import com.cytania.res.ResourceReaderFactory;

import java.io.InputStream;

/**
 * The CMY ICC profile resource. No profile data ships with the library, so it has no stream.
 */
public class CMY extends Resource {

	public String getType() {
		return ResourceReaderFactory.ICC_TYPE;
	}

	public InputStream getInputStream() {
		return null;
	}
}
