/*
 * Reads one row of plain-text gray samples, one decimal number per sample, and scales each to
 * 0..255 with rounding. With maxValue 15, a sample of 15 gives (3825 + 7) / 15 = 255.
 */
package com.cytania.reader.ppm;

import java.io.IOException;
import java.io.InputStream;

class RawByteReader implements SampleReader {
	final int maxValue;

	RawByteReader(int maxValue) {
		this.maxValue = maxValue;
	}

	public byte[] read(int scanLineLen, InputStream is) throws IOException {
		byte[] buff = new byte[scanLineLen];
		for (int i = 0; i < buff.length; i++) {
			buff[i] = (byte) ((PpmTokens.readUnsignedInt(is) * 255 + maxValue / 2) / maxValue);
		}
		return buff;
	}
}
