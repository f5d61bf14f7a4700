package com.cytania.reader.jpeg;

/**
 * Inverse DCT of 8x8 blocks (T.81 A.3.3). Coefficients come in as [v][u], samples go out as
 * [x][y]; 8-bit samples are level-shifted by 128.
 */
class Predictor {

	/** C(u)/2 * cos((2x+1)u*pi/16), indexed [x][u] */
	private static final double[][] COS = new double[8][8];
	/** COS scaled by 2^12 */
	private static final int[][] ICOS = new int[8][8];

	static {
		for (int x = 0; x < 8; x++) {
			for (int u = 0; u < 8; u++) {
				COS[x][u] = (u == 0 ? Math.sqrt(0.5) : 1) / 2 * Math.cos((2 * x + 1) * u * Math.PI / 16);
				ICOS[x][u] = (int) Math.round(COS[x][u] * 4096);
			}
		}
	}

	int precision = 8;

	private final double[][] tmp = new double[8][8];
	private final double[] row = new double[8];

	void setPrecision(int precision) {
		this.precision = precision;
	}

	/**
	 * Transforms the block in place.
	 *
	 * @param blk coefficients [v][u], replaced by the samples [x][y]
	 * @param tmp8x8 scratch space
	 * @param tmp8 scratch space
	 */
	void transform(short[][] blk, double[][] tmp8x8, double[] tmp8) {
		for (int v = 0; v < 8; v++) {
			for (int u = 0; u < 8; u++) {
				tmp8[u] = blk[v][u];
			}
			for (int x = 0; x < 8; x++) {
				double s = 0;
				for (int u = 0; u < 8; u++) {
					s += COS[x][u] * tmp8[u];
				}
				tmp8x8[v][x] = s;
			}
		}
		int shift = precision == 8 ? 128 : 0;
		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 8; y++) {
				double s = 0;
				for (int v = 0; v < 8; v++) {
					s += COS[y][v] * tmp8x8[v][x];
				}
				blk[x][y] = (short) (Math.round(s) + shift);
			}
		}
	}

	/**
	 * Transforms the block of 8-bit samples in place with integer arithmetic.
	 */
	void transformS8(short[][] blk) {
		int[][] t = new int[8][8];
		for (int v = 0; v < 8; v++) {
			for (int x = 0; x < 8; x++) {
				int s = 0;
				for (int u = 0; u < 8; u++) {
					s += ICOS[x][u] * blk[v][u];
				}
				t[v][x] = (s + 256) >> 9;
			}
		}
		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 8; y++) {
				int s = 0;
				for (int v = 0; v < 8; v++) {
					s += ICOS[y][v] * t[v][x];
				}
				blk[x][y] = (short) (((s + (1 << 14)) >> 15) + 128);
			}
		}
	}

	/**
	 * @param coeffs dequantised coefficients [v][u], left unchanged
	 * @param dst receives the samples [x][y]
	 * @return dst
	 */
	short[][] apply(short[][] coeffs, short[][] dst) {
		for (int v = 0; v < 8; v++) {
			System.arraycopy(coeffs[v], 0, dst[v], 0, 8);
		}
		transform(dst, tmp, row);
		return dst;
	}
}
