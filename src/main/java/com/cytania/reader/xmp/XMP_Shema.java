/*
 * Describes a schema: a path element that groups XMP properties under a namespace and prefix,
 * looked up by name.
 */
package com.cytania.reader.xmp;

import java.util.Enumeration;

public interface XMP_Shema extends PathElement {
    public String getNamespace();

    public String getPrefix();

    public String getName();

    public XmpProperty[] properties();

    public Enumeration<String> propertyNames();

    public XmpProperty getProperty(String property);
}
