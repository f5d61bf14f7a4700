package com.cytania.reader.xmp;

import com.adobe.xmp.XMPConst;
import com.adobe.xmp.XMPMetaFactory;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * An XMP schema: namespace, prefix and the properties known in it.
 */
public class XMPShema implements XMP_Shema {

	static final HashMap<String, XMPShema> byNamespace = new HashMap<String, XMPShema>();

	final String namespace;
	final String prefix;
	final LinkedHashMap<String, XmpProperty> properties = new LinkedHashMap<String, XmpProperty>();

	XMPShema(String namespace) {
		this.namespace = namespace;
		this.prefix = XMPMetaFactory.getSchemaRegistry().getNamespacePrefix(namespace);
		byNamespace.put(namespace, this);
	}

	/**
	 * Sets up the schemas that IPTC data is mapped to.
	 */
	public static synchronized void shemas() {
		for (String ns : new String[] {XMPConst.NS_DC, XMPConst.NS_PHOTOSHOP, XMPConst.NS_IPTCCORE, XMPConst.NS_XMP_RIGHTS}) {
			if (!byNamespace.containsKey(ns)) {
				new XMPShema(ns);
			}
		}
	}

	public String getNamespace() {
		return namespace;
	}

	/**
	 * @return the prefix with its colon
	 */
	public String getPrefix() {
		return prefix;
	}

	/**
	 * @return the prefix without its colon
	 */
	public String getName() {
		return prefix.substring(0, prefix.length() - 1);
	}

	public XmpProperty[] properties() {
		return properties.values().toArray(new XmpProperty[0]);
	}

	public Enumeration<String> propertyNames() {
		return Collections.enumeration(properties.keySet());
	}

	public XmpProperty getProperty(String property) {
		return properties.get(property);
	}
}
