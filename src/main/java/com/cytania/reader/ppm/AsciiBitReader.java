/*
 * Reads one row of a plain-text bilevel image, where each non-whitespace character is one pixel,
 * and packs the row into bytes, eight pixels to a byte.
 */
package com.cytania.reader.ppm;

import java.io.IOException;
import java.io.InputStream;

class AsciiBitReader implements SampleReader {
	public byte[] read(int scanLineLen, InputStream is) throws IOException {
		// The length rounds up to whole bytes, so 10 pixels take 2 bytes. Pixels beyond the row
		// length stay zero.
		byte[] buff = new byte[(scanLineLen+7)/8];
		for (int x = 0; x < scanLineLen; x++) {
			// Only '1' sets a bit. Any other character, including '0', leaves it clear.
			if (PpmTokens.skipWhitespace(is) == '1') {
				// The shift runs most significant bit first: pixel 10 goes to byte 1 under mask
				// 0x80 >> 2, which is 0x20.
				buff[x / 8] |= 0x80 >> x % 8;
			}
		}
		return buff; 
	}
}
