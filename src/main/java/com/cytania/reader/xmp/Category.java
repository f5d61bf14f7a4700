package com.cytania.reader.xmp;

/**
 * Category of an XMP property.
 */
public enum Category {
}
