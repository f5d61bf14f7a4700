/*
 * Reads one row of binary RGB samples into interleaved R, G, B bytes scaled to 0..255. A sample is
 * one byte, or two big-endian bytes when maxValue exceeds 255. The raw row goes into buff1, which
 * is allocated on the first call and reused. Later calls must therefore pass the same scanLineLen,
 * because readFully always fills all of buff1.
 */
package com.cytania.reader.ppm;

import com.cytania.uio.io.IOutils;

import java.io.IOException;
import java.io.InputStream;

class ScaledRgbReader implements SampleReader {
	int maxValue;
	int maxValue_2;
	byte[] buff1;
	public ScaledRgbReader(int maxValue) {
		this.maxValue = maxValue;
		maxValue_2 = maxValue >> 1;
	}

	public byte[] read(int scanLineLen, InputStream is) throws IOException {
		if (scanLineLen < 0 || scanLineLen > Integer.MAX_VALUE / 3) {
			throw new IOException("Invalid scan line length: " + scanLineLen);
		}
		byte[] buff = new byte[scanLineLen * 3];
		if (buff1 == null) {
			buff1 = new byte[scanLineLen * (maxValue > 255 ? 6 : 3)];
		}
		IOutils.readFully(is, buff1);
		// At maxValue 255 the bytes are copied unchanged, because scaling would map each value to
		// itself.
		if (maxValue == 255) {
			for (int x = 0; x < scanLineLen; x++) {
				int r = buff1[(x * 3) + 0] & 0xff;
				int g = buff1[(x * 3) + 1] & 0xff;
				int b = buff1[(x * 3) + 2] & 0xff;
				buff[x * 3 + 0] =  (byte) r;
				buff[x * 3 + 1] =  (byte) g;
				buff[x * 3 + 2] = (byte) b;
			}
		} else {
			for (int x = 0; x < scanLineLen; x++) {
				int r = sample(x * 3);
				int g = sample(x * 3 + 1);
				int b = sample(x * 3 + 2);
				// The formula rounds to the nearest value: with maxValue 65535 and a sample of
				// 32768, (8355840 + 32767) / 65535 gives 128.
				r = ((r * 255 + maxValue_2) / maxValue);
				g = ((g * 255 + maxValue_2) / maxValue);
				b = ((b * 255 + maxValue_2) / maxValue);
				buff[x * 3 + 0] =  (byte) r;
				buff[x * 3 + 1] =  (byte) g;
				buff[x * 3 + 2] = (byte) b;
			}
		}
		return buff;
	}

	private int sample(int i) {
		// The argument is a sample index, not a byte offset: for two-byte samples, sample i starts
		// at byte 2i.
		return maxValue > 255 ? (buff1[2 * i] & 0xff) << 8 | buff1[2 * i + 1] & 0xff : buff1[i] & 0xff;
	}
}
