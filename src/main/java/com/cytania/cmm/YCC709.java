package com.cytania.cmm;

import com.cytania.res.Resource;
import com.cytania.res.ResourceReaderFactory;

import java.io.InputStream;

/**
 * The YCC (BT.709) ICC profile resource. No profile data ships with the library, so it has no
 * stream.
 */
public class YCC709 extends Resource {

	public String getType() {
		return ResourceReaderFactory.ICC_TYPE;
	}

	public InputStream getInputStream() {
		return null;
	}
}
