package com.cytania.reader.jpeg.enc;

/**
 * The samples of one MCU, one [row][column] array per component, taken from the pixels of an
 * image for the forward DCT. Positions are given in blocks; the last column (xoff) and row
 * (data length / xoff) of the data are repeated past the edges.
 */
class DctBlockBuffer {

	/** Natural index (row * 8 + column) of each zig-zag position */
	static final int[] ZIGZAG = new int[64];

	static {
		for (int s = 0, k = 0; s < 15; s++) {
			for (int j = 0; j <= s; j++) {
				int row = s % 2 == 1 ? j : s - j;
				if (row < 8 && s - row < 8) {
					ZIGZAG[k++] = row * 8 + s - row;
				}
			}
		}
	}

	int[][] firstComponent;
	int[][] secondComponent;
	int[][] thirdComponent;
	int[][] fourthComponent;

	/**
	 * @param zigzagQ quantizer values in zig-zag order
	 * @param out receives them in natural order
	 */
	static void prepareQuantizationTable(int[] zigzagQ, float[] out) {
		for (int k = 0; k < 64; k++) {
			out[ZIGZAG[k]] = zigzagQ[k];
		}
	}

	/**
	 * Copies the Hi x Vi blocks of a component into the MCU, averaging samples where the
	 * component is subsampled.
	 *
	 * @return the index of the next block of the MCU
	 */
	static int fillMcu(int[][] comp, int hMax, int vMax, short[][][] mcu, int firstBlock, int Hi, int Vi) {
		int sx = hMax / Hi, sy = vMax / Vi;
		for (int by = 0; by < Vi; by++) {
			for (int bx = 0; bx < Hi; bx++) {
				short[][] block = mcu[firstBlock++];
				for (int y = 0; y < 8; y++) {
					for (int x = 0; x < 8; x++) {
						int sum = 0;
						for (int j = 0; j < sy; j++) {
							for (int i = 0; i < sx; i++) {
								sum += comp[(by * 8 + y) * sy + j][(bx * 8 + x) * sx + i];
							}
						}
						block[y][x] = (short) ((sum + sx * sy / 2) / (sx * sy));
					}
				}
			}
		}
		return firstBlock;
	}

	private static int index(int x, int y, int i, int j, int start, int xoff, int length) {
		int rows = (length - start) / xoff;
		return start + Math.min(y * 8 + j, rows - 1) * xoff + Math.min(x * 8 + i, xoff - 1);
	}

	/** Stores one sample of the first three components */
	private void put(int j, int i, int a, int b, int c) {
		firstComponent[j][i] = a;
		secondComponent[j][i] = b;
		thirdComponent[j][i] = c;
	}

	/** Stores an RGB sample as YCbCr (JFIF) */
	private void putRgb(int j, int i, int r, int g, int b) {
		put(j, i, (int) Math.round(0.299 * r + 0.587 * g + 0.114 * b),
				(int) Math.round(-0.168736 * r - 0.331264 * g + 0.5 * b + 128),
				(int) Math.round(0.5 * r - 0.418688 * g - 0.081312 * b + 128));
	}

	/** Pixels packed as 0xRRGGBB */
	void loadRgbPixels(int[] px, int x, int y, int hMax, int vMax, int start, int xoff) {
		for (int j = 0; j < vMax * 8; j++) {
			for (int i = 0; i < hMax * 8; i++) {
				int p = px[index(x, y, i, j, start, xoff, px.length)];
				putRgb(j, i, p >> 16 & 255, p >> 8 & 255, p & 255);
			}
		}
	}

	/** Pixels packed as Y << 16 | Cb << 8 | Cr */
	void loadYccPixels(int[] px, int x, int y, int hMax, int vMax, int start, int xoff) {
		for (int j = 0; j < vMax * 8; j++) {
			for (int i = 0; i < hMax * 8; i++) {
				int p = px[index(x, y, i, j, start, xoff, px.length)];
				put(j, i, p >> 16 & 255, p >> 8 & 255, p & 255);
			}
		}
	}

	/** Pixels packed as C << 24 | M << 16 | Y << 8 | K */
	void loadCmykPixels(int[] px, int x, int y, int hMax, int vMax, int start, int xoff) {
		for (int j = 0; j < vMax * 8; j++) {
			for (int i = 0; i < hMax * 8; i++) {
				int p = px[index(x, y, i, j, start, xoff, px.length)];
				put(j, i, p >>> 24, p >> 16 & 255, p >> 8 & 255);
				fourthComponent[j][i] = p & 255;
			}
		}
	}

	/** Planes of red, green and blue */
	void loadRgbPlanes(byte[][] planes, int x, int y, int hMax, int vMax, int start, int xoff) {
		for (int j = 0; j < vMax * 8; j++) {
			for (int i = 0; i < hMax * 8; i++) {
				int p = index(x, y, i, j, start, xoff, planes[0].length);
				putRgb(j, i, planes[0][p] & 255, planes[1][p] & 255, planes[2][p] & 255);
			}
		}
	}

	/** Planes of Y, Cb and Cr */
	void loadYccPlanes(byte[][] planes, int x, int y, int hMax, int vMax, int start, int xoff) {
		for (int j = 0; j < vMax * 8; j++) {
			for (int i = 0; i < hMax * 8; i++) {
				int p = index(x, y, i, j, start, xoff, planes[0].length);
				put(j, i, planes[0][p] & 255, planes[1][p] & 255, planes[2][p] & 255);
			}
		}
	}

	void loadGreyPixels(byte[] px, int x, int y, int hMax, int vMax, int start, int xoff) {
		for (int j = 0; j < vMax * 8; j++) {
			for (int i = 0; i < hMax * 8; i++) {
				firstComponent[j][i] = px[index(x, y, i, j, start, xoff, px.length)] & 255;
			}
		}
	}
}
