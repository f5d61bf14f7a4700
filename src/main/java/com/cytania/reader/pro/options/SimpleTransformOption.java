/*
 * Holds one of six transform codes, IDENTITY through VERTICAL_MIRROR (0 to 5), checked in the
 * constructor, and returns a new SimpleTransformUnit from createUnit.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.SimpleTransformUnit;

public class SimpleTransformOption extends IProcOption {
	public final static int IDENTITY = 0;
	public final static int ROTATE_90 = 1;
	public final static int ROTATE_180 = 2;
	public final static int ROTATE_270 = 3;
	public final static int HORIZONTAL_MIRROR = 4;
	public final static int VERTICAL_MIRROR = 5;

	public final int type;

	public SimpleTransformOption(int type) {
		// Any code outside 0 to 5 is rejected. For example, 6 or -1 throws
		// IllegalArgumentException with the code appended to errorPrefix, so a built option's type
		// is always one of the six constants.
		switch (type) {
		case IDENTITY:
		case ROTATE_90:
		case ROTATE_180:
		case ROTATE_270:
		case HORIZONTAL_MIRROR:
		case VERTICAL_MIRROR:
			break;
			default:
				throw new IllegalArgumentException(errorPrefix + type);

		}
		this.type = type;
	}

	@Override
	public IProcUnit createUnit() {
		return new SimpleTransformUnit();
	}
	// decodes the message prefix with a repeating five-value XOR key
	static {
		char[] data = "".toCharArray();
		for (int i = 0; i < data.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 46;
				break;
			case 1:
				key = 118;
				break;
			case 2:
				key = 101;
				break;
			case 3:
				key = 104;
				break;
			default:
				key = 124;
				break;
			}
			data[i] = (char) (data[i] ^ key);
		}
		errorPrefix = new String(data).intern();

	}
	/**
	 * Assigned once in the static block above, which runs at class initialization before any
	 * constructor can reach the throw that uses it.
	 */
	private static final String errorPrefix;

}
