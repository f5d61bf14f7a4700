package com.cytania.reader.xmp;

/**
 * The composite XMP value types.
 */
public class ValueTypes {

	/**
	 * A structure: a value with named fields.
	 */
	public static class Structure extends ValueType {
	}
}
