package com.cytania.reader.jpeg.enc.qt;

import com.cytania.reader.jpeg.QuantizationTable;

/**
 * Quantization tables of T.81 Annex K.1, scaled for a quality from 1 (coarse) to 100 (fine).
 */
public class QTFactory {

	/** Table K.1 (luminance) in zig-zag order */
	private static final int[] LUMINANCE = {
			16, 11, 12, 14, 12, 10, 16, 14, 13, 14, 18, 17, 16, 19, 24, 40,
			26, 24, 22, 22, 24, 49, 35, 37, 29, 40, 58, 51, 61, 60, 57, 51,
			56, 55, 64, 72, 92, 78, 64, 68, 87, 69, 55, 56, 80, 109, 81, 87,
			95, 98, 103, 104, 103, 62, 77, 113, 121, 112, 100, 120, 92, 101, 103, 99 };

	/** Table K.2 (chrominance) in zig-zag order */
	private static final int[] CHROMINANCE = {
			17, 18, 18, 24, 21, 24, 47, 26, 26, 47, 99, 66, 56, 66, 99, 99,
			99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99,
			99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99,
			99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99 };

	/**
	 * @param quality 1 to 100; 50 gives the tables of Annex K
	 * @return the luminance table (Tq 0) and the chrominance table (Tq 1), 8-bit
	 */
	public static QuantizationTable[] getTables(int quality) {
		int q = Math.min(100, Math.max(1, quality));
		int scale = q < 50 ? 5000 / q : 200 - 2 * q;
		return new QuantizationTable[] { scale(0, LUMINANCE, scale), scale(1, CHROMINANCE, scale) };
	}

	private static QuantizationTable scale(int tq, int[] base, int scale) {
		int[] values = new int[64];
		for (int i = 0; i < 64; i++) {
			values[i] = Math.min(255, Math.max(1, (base[i] * scale + 50) / 100));
		}
		return new QuantizationTable(0, tq, values);
	}
}
