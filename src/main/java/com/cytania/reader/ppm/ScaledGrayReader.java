/*
 * Reads one row of binary gray samples and scales them to 0..255. The samples are one byte each,
 * or two big-endian bytes when maxValue exceeds 255.
 */
package com.cytania.reader.ppm;

import com.cytania.uio.io.IOutils;

import java.io.IOException;
import java.io.InputStream;

class ScaledGrayReader implements SampleReader {
	int maxValue;
	int maxValue_2;
	byte[] buff1;

	public ScaledGrayReader(int maxValue) {
		this.maxValue = maxValue;
		maxValue_2 = maxValue >> 1;
	}

	public byte[] read(int scanLineLen, InputStream is) throws IOException {
		byte[] buff = new byte[scanLineLen];
		if (buff1 == null) {
			// buff1 is sized on the first call and reused afterwards, and readFully fills its
			// whole length, so later calls must pass the same scanLineLen.
			buff1 = new byte[buff.length * (maxValue > 255 ? 2 : 1)];
		}
		IOutils.readFully(is, buff1);
		// At maxValue 255 the samples already span 0..255 and are copied without scaling.
		if (maxValue == 255) {
			for (int i = 0; i < buff.length; i++) {
				buff[i] = (byte) (buff1[i] & 0xff);
			}
		} else {
			for (int i = 0; i < buff.length; i++) {
				int gray = maxValue > 255 ? (buff1[2 * i] & 0xff) << 8 | buff1[2 * i + 1] & 0xff : buff1[i] & 0xff;
				buff[i] = (byte) ((gray * 255 + maxValue_2) / maxValue);
			}
		}
		return buff;
	}
}
