package com.cytania.uio.io;

/**
 * ASCII-hex decoding.
 */
public class HexInputStream {
	/** Maps the digits '0'-'9', 'A'-'F' and 'a'-'f' to 0..15; every other byte maps to 0. */
	public static final int[] decodeTable = new int[256];

	static {
		for (int i = 0; i < 16; i++) {
			char c = Character.forDigit(i, 16);
			decodeTable[c] = i;
			decodeTable[Character.toUpperCase(c)] = i;
		}
	}
}
