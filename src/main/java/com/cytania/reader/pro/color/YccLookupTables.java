/*
 * Precomputes, for every value from 0 to 2^depth−1, its product with three luma weights and two
 * chroma factors. A pixel conversion then needs only lookups and additions.
 */
package com.cytania.reader.pro.color;

class YccLookupTables {
	float rTable[];
	float gTable[];
	float bTable[];

	float crTable[];
	float cbTable[];

	/**
	 * A depth of 8 gives 256-entry tables; for example, rTable[100] is 29.89.
	 */
	public YccLookupTables(int depth) {
		rTable = new float[1 << depth];
		gTable = new float[1 << depth];
		bTable = new float[1 << depth];

		crTable = new float[1 << depth];
		cbTable = new float[1 << depth];

		for (int i = 0; i < rTable.length; i++) {
			rTable[i] = i * 0.2989f;
			gTable[i] = i * 0.5866f;
			bTable[i] = i * 0.1145f;

			crTable[i] = i * 0.71316504f;
			cbTable[i] = i * 0.56465274f;
		}
	}

}
