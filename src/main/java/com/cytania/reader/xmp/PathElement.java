package com.cytania.reader.xmp;

/**
 * An element of an XMP path: a schema, a property or a value type.
 */
public interface PathElement {
}
