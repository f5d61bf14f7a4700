package com.cytania.reader.xmp;

/**
 * Value type of an XMP property.
 */
public abstract class ValueType {

	/** basic value types */
	public enum TypeV {
	}

	/** XMP array forms */
	public enum ArrayType {
		Bag, Seq, Alt
	}

	public TypeV type;
}
