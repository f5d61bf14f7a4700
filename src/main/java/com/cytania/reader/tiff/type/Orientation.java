package com.cytania.reader.tiff.type;

/**
 * TIFF Orientation (tag 274): where row 0 and column 0 of the image lie.
 */
public class Orientation extends TagValue {
	public static final Orientation TOP_LEFT = new Orientation(1);
	public static final Orientation BOTTOM_LEFT = new Orientation(4);

	private Orientation(int value) {
		super(value);
	}
}
