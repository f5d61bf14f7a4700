package com.cytania.reader.tiff;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * CCITT decoder for TIFF compressions 3 (T.4, 1-D and 2-D) and 4 (T.6), reading through a
 * {@link BitStreamReader} in the image's fill order. Rows are written packed, MSB first, with
 * white pixels as 0 and black pixels as 1. Uncompressed mode is not supported.
 */
class FaxController {
	/* Codes of the standard's tables, each with a leading marker bit: 0x135 is the code 00110101. */
	private static final int[] WHITE_CODES = {
			0x135, 0x47, 0x17, 0x18, 0x1b, 0x1c, 0x1e, 0x1f, 0x33, 0x34, 0x27, 0x28,
			0x48, 0x43, 0x74, 0x75, 0x6a, 0x6b, 0xa7, 0x8c, 0x88, 0x97, 0x83, 0x84,
			0xa8, 0xab, 0x93, 0xa4, 0x98, 0x102, 0x103, 0x11a, 0x11b, 0x112, 0x113, 0x114,
			0x115, 0x116, 0x117, 0x128, 0x129, 0x12a, 0x12b, 0x12c, 0x12d, 0x104, 0x105, 0x10a,
			0x10b, 0x152, 0x153, 0x154, 0x155, 0x124, 0x125, 0x158, 0x159, 0x15a, 0x15b, 0x14a,
			0x14b, 0x132, 0x133, 0x134 };
	private static final int[] WHITE_MAKEUP = {
			0x3b, 0x32, 0x57, 0xb7, 0x136, 0x137, 0x164, 0x165, 0x168, 0x167, 0x2cc, 0x2cd,
			0x2d2, 0x2d3, 0x2d4, 0x2d5, 0x2d6, 0x2d7, 0x2d8, 0x2d9, 0x2da, 0x2db, 0x298, 0x299,
			0x29a, 0x58, 0x29b };
	private static final int[] BLACK_CODES = {
			0x437, 0xa, 0x7, 0x6, 0xb, 0x13, 0x12, 0x23, 0x45, 0x44, 0x84, 0x85,
			0x87, 0x104, 0x107, 0x218, 0x417, 0x418, 0x408, 0x867, 0x868, 0x86c, 0x837, 0x828,
			0x817, 0x818, 0x10ca, 0x10cb, 0x10cc, 0x10cd, 0x1068, 0x1069, 0x106a, 0x106b, 0x10d2, 0x10d3,
			0x10d4, 0x10d5, 0x10d6, 0x10d7, 0x106c, 0x106d, 0x10da, 0x10db, 0x1054, 0x1055, 0x1056, 0x1057,
			0x1064, 0x1065, 0x1052, 0x1053, 0x1024, 0x1037, 0x1038, 0x1027, 0x1028, 0x1058, 0x1059, 0x102b,
			0x102c, 0x105a, 0x1066, 0x1067 };
	private static final int[] BLACK_MAKEUP = {
			0x40f, 0x10c8, 0x10c9, 0x105b, 0x1033, 0x1034, 0x1035, 0x206c, 0x206d, 0x204a, 0x204b, 0x204c,
			0x204d, 0x2072, 0x2073, 0x2074, 0x2075, 0x2076, 0x2077, 0x2052, 0x2053, 0x2054, 0x2055, 0x205a,
			0x205b, 0x2064, 0x2065 };
	/** Make-up codes of 1792 to 2560 pixels, shared by both colours */
	private static final int[] EXTENDED_MAKEUP = {
			0x808, 0x80c, 0x80d, 0x1012, 0x1013, 0x1014, 0x1015, 0x1016, 0x1017, 0x101c, 0x101d, 0x101e,
			0x101f };
	/** 2-D mode codes: pass, horizontal, V0, VR1, VR2, VR3, VL1, VL2, VL3 */
	private static final int[] MODES = { 0x11, 0x9, 0x3, 0xb, 0x43, 0x83, 0xa, 0x42, 0x82 };
	private static final int PASS = 0, HORIZONTAL = 1;
	/** a1 - b1 of the vertical modes */
	private static final int[] SHIFTS = { 0, 0, 0, 1, 2, 3, -1, -2, -3 };

	/** Run length + 1 by marked code, for white (0) and black (1) */
	private static final int[][] RUNS = new int[2][1 << 14];

	static {
		int[][] terminating = { WHITE_CODES, BLACK_CODES }, makeup = { WHITE_MAKEUP, BLACK_MAKEUP };
		for (int c = 0; c < 2; c++) {
			for (int i = 0; i < 64; i++) {
				RUNS[c][terminating[c][i]] = i + 1;
			}
			for (int i = 0; i < 27; i++) {
				RUNS[c][makeup[c][i]] = (i + 1) * 64 + 1;
			}
			for (int i = 0; i < EXTENDED_MAKEUP.length; i++) {
				RUNS[c][EXTENDED_MAKEUP[i]] = 1792 + i * 64 + 1;
			}
		}
	}

	final int compression, fillOrder, width, rows;
	int t4Options, t6Options;

	private BitStreamReader in;
	/** Changing elements of the reference and the current line, followed by width as end marks */
	private int[] ref, cur;
	private int changes;

	FaxController(int compression, int fillOrder, int width, int rows) {
		this.compression = compression;
		this.fillOrder = fillOrder;
		this.width = width;
		this.rows = rows;
	}

	/** Sets TIFF's T4Options: bit 0 = 2-D coding, bit 2 = fill bits before EOL. */
	void setT4Options(int options) {
		t4Options = options;
	}

	/** Sets TIFF's T6Options; its only flag (bit 1) allows uncompressed mode. */
	void setT6Options(int options) {
		t6Options = options;
	}

	/**
	 * @return the decoded rows of the strip or tile, scanline bytes each
	 */
	InputStream getStream(byte[] data, int scanline) throws IOException {
		byte[] res = new byte[scanline * rows];
		decodeRaw(res, data, scanline);
		return new ByteArrayInputStream(res);
	}

	/**
	 * Decodes the rows of data into out (zero-filled), scanline bytes per row. Rows after the end of
	 * the data stay white.
	 */
	void decodeRaw(byte[] out, byte[] data, int scanline) throws IOException {
		in = new BitStreamReader(fillOrder, data);
		// a 2-D T.4 row has a tag bit after its EOL
		in.trailingBit = compression == 3 && (t4Options & 1) != 0 ? 1 : 0;
		ref = new int[width + 4];
		cur = new int[width + 4];
		ref[0] = ref[1] = ref[2] = width;
		try {
			for (int row = 0; row < rows; row++) {
				boolean line2D = compression == 4 || lineStart() == 0;
				changes = 0;
				if (line2D) {
					decode2D();
				} else {
					decode1D();
				}
				cur[changes] = cur[changes + 1] = cur[changes + 2] = width;
				for (int i = 0; i < changes; i += 2) {
					fillBlack(out, row * scanline, cur[i], cur[i + 1]);
				}
				int[] t = ref;
				ref = cur;
				cur = t;
			}
		} catch (EOFException e) {
			// the data ends early
		}
	}

	/**
	 * Reads the EOL (with any fill bits) that begins a T.4 row, if there is one.
	 * @return 0 for a 2-D row: the tag bit after the EOL in 2-D coding, else 1
	 */
	private int lineStart() throws IOException {
		if (in.byteOffset >= in.data.length) {
			throw new EOFException();
		}
		int bits = in.nextNBits(12);
		in.moveBack(12);
		// no code has 8 leading zeros, so these are fill bits or an EOL
		return bits >> 4 == 0 ? in.findNextLine() : 1;
	}

	private void decode1D() throws IOException {
		for (int a0 = 0, color = 0; a0 < width; color ^= 1) {
			a0 = change(a0 + run(color));
		}
	}

	private void decode2D() throws IOException {
		int a0 = -1, color = 0, i = 0;
		while (a0 < width) {
			// b1: the first change on the reference line right of a0 to the colour opposite to a0's
			while (i > 0 && ref[i - 1] > a0) {
				i--;
			}
			while (ref[i] <= a0 || (i & 1) != color) {
				i++;
			}
			int b1 = ref[i], b2 = ref[i + 1];
			int mode = mode();
			if (mode == PASS) {
				a0 = b2;
			} else if (mode == HORIZONTAL) {
				int a1 = change(Math.max(a0, 0) + run(color));
				a0 = change(a1 + run(color ^ 1));
			} else {
				a0 = change(b1 + SHIFTS[mode]);
				color ^= 1;
			}
		}
	}

	/** Records a change at position a (at most width) and returns it. */
	private int change(int a) {
		a = Math.min(a, width);
		cur[changes++] = a;
		return a;
	}

	/** Reads the make-up and terminating codes of one run. */
	private int run(int color) throws IOException {
		int total = 0;
		for (int r = 64; r >= 64; total += r) {
			int code = 1, len = 0;
			do {
				if (++len > 13) {
					throw new IOException(Integer.toBinaryString(code));
				}
				code = code << 1 | bit();
			} while (RUNS[color][code] == 0);
			r = RUNS[color][code] - 1;
		}
		return total;
	}

	private int mode() throws IOException {
		for (int code = 1, len = 0; len < 7; len++) {
			code = code << 1 | bit();
			for (int m = 0; m < MODES.length; m++) {
				if (MODES[m] == code) {
					return m;
				}
			}
		}
		throw new IOException();
	}

	private int bit() throws IOException {
		if (in.byteOffset >= in.data.length) {
			throw new EOFException();
		}
		return in.nextLesserThan8Bits(1);
	}

	private static void fillBlack(byte[] out, int offset, int from, int to) {
		for (int x = from; x < to; x++) {
			out[offset + (x >> 3)] |= 0x80 >> (x & 7);
		}
	}
}
