package com.cytania.reader.tiff.type;

/**
 * TIFF T4Options (tag 292), flags of CCITT T.4 coding: bit 0 = 2-D coding, bit 1 = uncompressed
 * mode, bit 2 = fill bits before EOL.
 */
public class T4Options extends TagValue {
	/** 2-D coding, no uncompressed mode, no fill bits */
	public static final T4Options Duf = new T4Options(1);

	private T4Options(int value) {
		super(value);
	}

	public static T4Options get(int value) {
		return value == 1 ? Duf : new T4Options(value);
	}

	public static boolean use2D_Coding(T4Options options) {
		return (options.value & 1) != 0;
	}
}
