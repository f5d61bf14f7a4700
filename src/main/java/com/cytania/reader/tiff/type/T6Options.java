package com.cytania.reader.tiff.type;

/**
 * TIFF T6Options (tag 293), flags of CCITT T.6 coding: bit 1 = uncompressed mode.
 */
public class T6Options extends TagValue {

	private T6Options(int value) {
		super(value);
	}

	public static T6Options get(int value) {
		return new T6Options(value);
	}
}
