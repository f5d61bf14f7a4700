package com.cytania.reader.tiff.type;

/**
 * The value of a TIFF field that holds a code or flags. The instances of the named codes are
 * shared, so they can be compared with ==.
 */
public class TagValue {
	public final int value;

	public TagValue(int value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return Integer.toString(value);
	}
}
