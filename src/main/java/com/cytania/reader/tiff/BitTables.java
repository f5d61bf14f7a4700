package com.cytania.reader.tiff;

/**
 * Byte and mask tables of the fax bit reader.
 */
final class BitTables {

	/** Each byte value with its bit order reversed (fill order 2). */
	static final int[] flipTable = new int[256];

	/** table1[n] has the low n bits of a byte set. */
	static final int[] table1 = new int[9];

	/** table2[n] has the high n bits of a byte set. */
	static final int[] table2 = new int[9];

	static {
		for (int i = 0; i < 256; i++) {
			flipTable[i] = Integer.reverse(i) >>> 24;
		}
		for (int n = 0; n <= 8; n++) {
			table1[n] = (1 << n) - 1;
			table2[n] = 0xff00 >> n & 0xff;
		}
	}

	private BitTables() {
	}
}
