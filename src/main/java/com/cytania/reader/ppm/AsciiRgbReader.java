/*
 * Reads one row of plain-text color samples, three decimal numbers per pixel, and scales each
 * number from the range 0..maxValue to 0..255. The output holds interleaved R, G, B bytes.
 */
package com.cytania.reader.ppm;

import java.io.IOException;
import java.io.InputStream;

class AsciiRgbReader implements SampleReader {
	final int maxValue;

	AsciiRgbReader(int maxValue) {
		this.maxValue = maxValue;
	}

	public byte[] read(int scanLineLen, InputStream is) throws IOException {
		// This bound keeps scanLineLen * 3 from overflowing int.
		if (scanLineLen < 0 || scanLineLen > Integer.MAX_VALUE / 3) {
			throw new IOException("Invalid scan line length: " + scanLineLen);
		}
		byte[] buff = new byte[scanLineLen * 3];
		int counter = 0;
		for (int x = 0; x < scanLineLen; x++) {
			// Adding maxValue / 2 before the division rounds to the nearest value: with maxValue
			// 1023 and a sample of 512, (130560 + 511) / 1023 gives 128.
			int r = (PpmTokens.readUnsignedInt(is) * 255 + maxValue / 2) / maxValue;
			int g = (PpmTokens.readUnsignedInt(is) * 255 + maxValue / 2) / maxValue;
			int b = (PpmTokens.readUnsignedInt(is) * 255 + maxValue / 2) / maxValue;
			buff[counter++] = (byte) r;
			buff[counter++] = (byte) g;
			buff[counter++] = (byte) b;
		}
		return buff;
	}
}
