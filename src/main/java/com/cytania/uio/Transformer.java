/*
 * Packs and unpacks primitive values as runs of 2, 4 or 8 bytes. Every method goes through get,
 * which assembles bytes into a long, or put, which spreads the low bytes of a long out. The
 * single-value forms work at one offset, while the array forms step through count elements at 2, 4
 * or 8 bytes each. Float and double values travel as their IEEE bit patterns.
 */
package com.cytania.uio;

/**
 * Converts between bytes and numbers. The boolean argument tells whether the bytes are big-endian.
 */
public final class Transformer {

	/** @return n bytes at off as an unsigned number */
	private static long get(byte[] b, int off, int n, boolean bigEndian) {
		long v = 0;
		for (int i = 0; i < n; i++) {
			// The 0xFFL mask keeps a negative byte from sign-extending into the higher bits; bytes
			// 0x12 0x34 give 0x1234 big-endian and 0x3412 little-endian.
			v |= (b[off + i] & 0xFFL) << 8 * (bigEndian ? n - 1 - i : i);
		}
		return v;
	}

	/** Stores the low n bytes of v at off. */
	private static void put(long v, byte[] b, int off, int n, boolean bigEndian) {
		for (int i = 0; i < n; i++) {
			// Bits of v above the n bytes are dropped, so a sign-extended short still yields just
			// its two bytes: -1 stores 0xFF 0xFF.
			b[off + i] = (byte) (v >>> 8 * (bigEndian ? n - 1 - i : i));
		}
	}

	private static byte[] put(long v, int n, boolean bigEndian) {
		byte[] b = new byte[n];
		put(v, b, 0, n, bigEndian);
		return b;
	}

	/** @return the unsigned 16-bit value, 0..65535 */
	public static int byteToShort(byte[] b, int off, boolean bigEndian) {
		// Two bytes never exceed 0xFFFF, so this result is unsigned; the array form below casts to
		// short and so yields signed values.
		return (int) get(b, off, 2, bigEndian);
	}

	public static int byteToChar(byte[] b, int off, boolean bigEndian) {
		return (int) get(b, off, 2, bigEndian);
	}

	public static int byteToInt(byte[] b, int off, boolean bigEndian) {
		// The cast keeps the low 32 bits, so 0xFF 0xFF 0xFF 0xFF decodes to -1.
		return (int) get(b, off, 4, bigEndian);
	}

	public static long byteToLong(byte[] b, int off, boolean bigEndian) {
		return get(b, off, 8, bigEndian);
	}

	public static float byteToFloat(byte[] b, int off, boolean bigEndian) {
		return Float.intBitsToFloat(byteToInt(b, off, bigEndian));
	}

	public static double byteToDouble(byte[] b, int off, boolean bigEndian) {
		return Double.longBitsToDouble(get(b, off, 8, bigEndian));
	}

	/** Decodes count elements. */
	public static void byteToShort(byte[] src, int srcOff, int count, short[] dst, int dstOff, boolean bigEndian) {
		for (int i = 0; i < count; i++) {
			dst[dstOff + i] = (short) get(src, srcOff + 2 * i, 2, bigEndian);
		}
	}

	public static void byteToInt(byte[] src, int srcOff, int count, int[] dst, int dstOff, boolean bigEndian) {
		for (int i = 0; i < count; i++) {
			// Element i is read from srcOff + 4 * i, so src must hold 4 * count bytes from srcOff
			// on.
			dst[dstOff + i] = (int) get(src, srcOff + 4 * i, 4, bigEndian);
		}
	}

	public static void byteToFloat(byte[] src, int srcOff, int count, float[] dst, int dstOff, boolean bigEndian) {
		for (int i = 0; i < count; i++) {
			dst[dstOff + i] = byteToFloat(src, srcOff + 4 * i, bigEndian);
		}
	}

	public static void byteToDouble(byte[] src, int srcOff, int count, double[] dst, int dstOff, boolean bigEndian) {
		for (int i = 0; i < count; i++) {
			dst[dstOff + i] = byteToDouble(src, srcOff + 8 * i, bigEndian);
		}
	}

	public static byte[] shortToByte(short v, boolean bigEndian) {
		return put(v, 2, bigEndian);
	}

	public static byte[] charToByte(char v, boolean bigEndian) {
		// A char widens without sign extension, unlike a short, though only the low two bytes are
		// stored either way.
		return put(v, 2, bigEndian);
	}

	public static byte[] intToByte(int v, boolean bigEndian) {
		return put(v, 4, bigEndian);
	}

	public static byte[] longToByte(long v, boolean bigEndian) {
		return put(v, 8, bigEndian);
	}

	public static byte[] floatToByte(float v, boolean bigEndian) {
		// floatToIntBits maps every NaN to one canonical pattern before encoding.
		return put(Float.floatToIntBits(v), 4, bigEndian);
	}

	public static byte[] doubleToByte(double v, boolean bigEndian) {
		return put(Double.doubleToLongBits(v), 8, bigEndian);
	}

	public static void shortToByte(short v, byte[] dst, int off, boolean bigEndian) {
		put(v, dst, off, 2, bigEndian);
	}

	public static void intToByte(int v, byte[] dst, int off, boolean bigEndian) {
		put(v, dst, off, 4, bigEndian);
	}

	/** Encodes count elements. */
	public static void shortToByte(short[] src, int srcOff, int count, byte[] dst, int dstOff, boolean bigEndian) {
		for (int i = 0; i < count; i++) {
			put(src[srcOff + i], dst, dstOff + 2 * i, 2, bigEndian);
		}
	}

	public static void intToByte(int[] src, int srcOff, int count, byte[] dst, int dstOff, boolean bigEndian) {
		for (int i = 0; i < count; i++) {
			put(src[srcOff + i], dst, dstOff + 4 * i, 4, bigEndian);
		}
	}

	public static void floatToByte(float[] src, int srcOff, int count, byte[] dst, int dstOff, boolean bigEndian) {
		for (int i = 0; i < count; i++) {
			put(Float.floatToIntBits(src[srcOff + i]), dst, dstOff + 4 * i, 4, bigEndian);
		}
	}

	public static void doubleToByte(double[] src, int srcOff, int count, byte[] dst, int dstOff, boolean bigEndian) {
		for (int i = 0; i < count; i++) {
			put(Double.doubleToLongBits(src[srcOff + i]), dst, dstOff + 8 * i, 8, bigEndian);
		}
	}
}
