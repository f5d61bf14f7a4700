/*
 * Maps each one-bit sample of a binary tile to an output value through a two-entry table built
 * from the owner's color info. init must run before processPixel, because it calls the parent init
 * and then fills the table; a color space other than BINARY makes init throw
 * IllegalArgumentException.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.pro.image.TileInfo;

class BinaryLookupPixelProcessor extends PixelProcessor {

	private int[] lookup;
	final GreyToBinaryColorProcessor owner;

	BinaryLookupPixelProcessor(GreyToBinaryColorProcessor owner) {
		this.owner = owner;
	}

	@Override
	protected void init(TileInfo in, TileInfo out) {
		super.init(in, out);
		lookup = buildLookup();
	}

	@Override
	protected void processPixel(int[] in, int[] out) {
		// The input sample is used directly as the table index, so it must be 0 or 1; any other
		// value throws ArrayIndexOutOfBoundsException.
		out[0] = lookup[in[0]];
	}

	private int[] buildLookup() {
		ColorConstants.CS cs = owner.colorInfo.colorSpace;
		if (cs != ColorConstants.CS.BINARY)
			throw new IllegalArgumentException(errorPrefix + cs);
		int[] ret = new int[2];
		// With whiteIsZero, sample 0 maps to -1 (all bits set) and sample 1 maps to 0; otherwise
		// the mapping is reversed.
		if (owner.colorInfo.whiteIsZero) {
			ret[0] = -1;
		} else {
			ret[1] = -1;
		}
		return ret;
	}

	private static final String errorPrefix = decode("");

	// XOR-decodes an obfuscated string literal; the first character is decoded before the length is checked
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 5) {
			case 0:
				key = 25;
				break;
			case 1:
				key = 117;
				break;
			case 2:
				key = 121;
				break;
			case 3:
				key = 80;
				break;
			default:
				key = 111;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

}
