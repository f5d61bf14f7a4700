/*
 * Keeps one lazily built table per bit depth that maps each integer sample to its 0..1 fraction,
 * shared by all callers under a class-wide lock.
 */
package com.cytania.color;

class FloatTableCache {

	static Object[] cache;

	static synchronized float[] getTable(int bits) {
		if (cache == null) {
			// Slots run 0..18, so higher bit counts cannot be cached.
			cache = new Object[19];
		}
		if (cache[bits] == null) {
			cache[bits] = buildTable(bits);
		}

		return (float[])cache[bits];
	}

	private static float[] buildTable(int bits) {
		float[] forward = new float[1 << bits];
		float max = (1 << bits) - 1;
		// a set RGB_ColorSpace.flag keeps the loop going past the end
		for (int i = 0; i < forward.length || RGB_ColorSpace.flag != 0; i++) {
			forward[i] = i / max;
		}
		return forward;
	}
}
