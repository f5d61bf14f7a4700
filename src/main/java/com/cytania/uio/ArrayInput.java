/*
 * Serves the elements of a primitive array as bytes: position p maps to element p / size and to
 * byte p % size inside it, counted from the high end when big-endian. Float and double elements
 * are read through their raw bit patterns.
 */
package com.cytania.uio;

import java.lang.reflect.Array;

/**
 * A read-only byte view of a short[], int[], long[], float[] or double[] array in a fixed byte
 * order.
 */
final class ArrayInput extends UIOBase {
	private final Object array;
	/** bytes per element */
	private final int size;
	private final boolean bigEndian;

	ArrayInput(Object array, boolean bigEndian) {
		this.array = array;
		this.bigEndian = bigEndian;
		size = array instanceof short[] ? 2 : array instanceof int[] || array instanceof float[] ? 4 : 8;
	}

	private long bits(int i) {
		if (array instanceof short[]) {
			return ((short[]) array)[i];
		}
		if (array instanceof int[]) {
			return ((int[]) array)[i];
		}
		if (array instanceof long[]) {
			return ((long[]) array)[i];
		}
		if (array instanceof float[]) {
			return Float.floatToRawIntBits(((float[]) array)[i]);
		}
		return Double.doubleToRawLongBits(((double[]) array)[i]);
	}

	@Override
	int readAt(long p, byte[] b, int off, int len) {
		int n = (int) Math.min(len, length() - p);
		for (int i = 0; i < n; i++, p++) {
			int k = (int) (p % size);
			// For int[]{0x01020304} and p = 1, k is 1; big-endian shifts by 16 and yields 0x02,
			// little-endian shifts by 8 and yields 0x03.
			b[off + i] = (byte) (bits((int) (p / size)) >>> 8 * (bigEndian ? size - 1 - k : k));
		}
		return n > 0 ? n : -1;
	}

	@Override
	public long length() {
		return (long) size * Array.getLength(array);
	}
}
