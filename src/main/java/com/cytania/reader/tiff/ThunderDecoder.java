package com.cytania.reader.tiff;

import com.cytania.uio.io.BitOutputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes rows of ThunderScan data (compression 32809, 4-bit grey). The top two bits of each code
 * byte select a run of the last pixel (count in the low 6 bits), three 2-bit deltas, two 3-bit
 * deltas or a raw pixel (low 4 bits).
 */
class ThunderDecoder {
	/** Delta values; one entry of each set means "no pixel". */
	private static final int[] DELTA2 = { 0, 1, 0, -1 }, DELTA3 = { 0, 1, 2, 3, 0, -3, -2, -1 };
	private static final int SKIP2 = 2, SKIP3 = 4;

	final int width;
	private int count, last;

	ThunderDecoder(int width) {
		this.width = width;
	}

	/**
	 * Decodes one row of width pixels, padded to a whole byte.
	 */
	void decode(InputStream in, BitOutputStream out) throws IOException {
		count = 0;
		last = 0;
		for (int b; count < width && (b = in.read()) >= 0;) {
			switch (b >> 6) {
			case 0:
				for (int n = b & 63; n > 0; n--) {
					put(out, last);
				}
				break;
			case 1:
				for (int shift = 4; shift >= 0; shift -= 2) {
					int d = b >> shift & 3;
					if (d != SKIP2) {
						put(out, last + DELTA2[d]);
					}
				}
				break;
			case 2:
				for (int shift = 3; shift >= 0; shift -= 3) {
					int d = b >> shift & 7;
					if (d != SKIP3) {
						put(out, last + DELTA3[d]);
					}
				}
				break;
			default:
				put(out, b);
			}
		}
		out.flush();
	}

	private void put(BitOutputStream out, int pixel) throws IOException {
		if (count < width) {
			last = pixel & 15;
			out.write(last, 4);
			count++;
		}
	}
}
