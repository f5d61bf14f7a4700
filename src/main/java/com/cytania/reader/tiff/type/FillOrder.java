package com.cytania.reader.tiff.type;

/**
 * TIFF FillOrder (tag 266): 1 = the high-order bit of a byte comes first, 2 = the low-order bit.
 */
public class FillOrder extends TagValue {
	public static final FillOrder HIGH_ORDER = new FillOrder(1);

	private FillOrder(int value) {
		super(value);
	}

	public static FillOrder get(int value) {
		return value == 1 ? HIGH_ORDER : new FillOrder(value);
	}
}
