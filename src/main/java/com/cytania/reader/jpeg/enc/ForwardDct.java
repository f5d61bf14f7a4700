package com.cytania.reader.jpeg.enc;

/**
 * Forward DCT of an 8x8 block with quantisation (T.81 A.3.3, A.3.4).
 */
class ForwardDct {

	/** C(u)/2 * cos((2x+1)u*pi/16), indexed [u][x] */
	private static final double[][] COS = new double[8][8];

	static {
		for (int u = 0; u < 8; u++) {
			for (int x = 0; x < 8; x++) {
				COS[u][x] = (u == 0 ? Math.sqrt(0.5) : 1) / 2 * Math.cos((2 * x + 1) * u * Math.PI / 16);
			}
		}
	}

	/**
	 * @param in 8-bit samples [y][x]
	 * @param q quantizer step sizes in natural order
	 * @param out receives the quantised coefficients [v][u]; may be in
	 */
	static void fdctAndQuantization(short[][] in, float[] q, short[][] out) {
		double[][] tmp = new double[8][8];
		for (int y = 0; y < 8; y++) {
			for (int u = 0; u < 8; u++) {
				double s = 0;
				for (int x = 0; x < 8; x++) {
					s += COS[u][x] * (in[y][x] - 128);
				}
				tmp[y][u] = s;
			}
		}
		for (int v = 0; v < 8; v++) {
			for (int u = 0; u < 8; u++) {
				double s = 0;
				for (int y = 0; y < 8; y++) {
					s += COS[v][y] * tmp[y][u];
				}
				out[v][u] = (short) Math.round(s / q[v * 8 + u]);
			}
		}
	}
}
