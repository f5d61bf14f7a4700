package com.cytania.reader.png;

/**
 * PNG row filters (filter method 0): reversing the five filter types in place, and filtering a
 * row for writing.
 */
public class FilterUtils {

	/**
	 * Sub: each byte adds the byte bpp places to its left (0 for the first pixel).
	 */
	public static void unfilterSub(byte[] cur, int bpp) {
		for (int i = bpp; i < cur.length; i++) {
			cur[i] += cur[i - bpp];
		}
	}

	/**
	 * Up: each byte adds the byte above it.
	 */
	public static void unfilterUp(byte[] cur, byte[] prev) {
		for (int i = 0; i < cur.length; i++) {
			cur[i] += prev[i];
		}
	}

	/**
	 * Average: each byte adds the mean of its left and upper neighbours, rounded down.
	 */
	public static void unfilterAverage(byte[] cur, byte[] prev, int bpp) {
		for (int i = 0; i < cur.length; i++) {
			int left = i < bpp ? 0 : cur[i - bpp] & 0xff;
			cur[i] += (left + (prev[i] & 0xff)) >> 1;
		}
	}

	/**
	 * Paeth: each byte adds the Paeth prediction from its left, upper and upper-left neighbours.
	 */
	public static void unfilterPaeth(byte[] cur, byte[] prev, int bpp) {
		for (int i = 0; i < cur.length; i++) {
			int left = i < bpp ? 0 : cur[i - bpp] & 0xff;
			int upperLeft = i < bpp ? 0 : prev[i - bpp] & 0xff;
			cur[i] += paeth(left, prev[i] & 0xff, upperLeft);
		}
	}

	/**
	 * Filters one row for writing. cur and prev begin with bpp zero bytes (the left neighbours of
	 * the first pixel). Palette rows are left unfiltered, other rows get the Paeth filter.
	 *
	 * @return the filter type byte followed by the filtered row
	 */
	public static byte[] filterRow(int colorType, byte[] cur, byte[] prev, int bpp) {
		byte[] out = new byte[cur.length - bpp + 1];
		int type = colorType == 3 ? 0 : 4;
		out[0] = (byte) type;
		for (int i = bpp; i < cur.length; i++) {
			int predicted = type == 0 ? 0 : paeth(cur[i - bpp] & 0xff, prev[i] & 0xff, prev[i - bpp] & 0xff);
			out[i - bpp + 1] = (byte) (cur[i] - predicted);
		}
		return out;
	}

	/**
	 * The neighbour (left a, upper b, upper-left c) nearest to a + b - c, in that order of
	 * preference.
	 */
	private static int paeth(int a, int b, int c) {
		int p = a + b - c;
		int pa = Math.abs(p - a);
		int pb = Math.abs(p - b);
		int pc = Math.abs(p - c);
		if (pa <= pb && pa <= pc) {
			return a;
		}
		return pb <= pc ? b : c;
	}
}
