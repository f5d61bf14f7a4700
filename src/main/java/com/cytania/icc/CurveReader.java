/*
 * Builds a Curve from a curve tag body: a reserved word, an entry count, then 16-bit samples
 * scaled to 0..1, or a single gamma value when the count is 1.
 */
package com.cytania.icc;

import com.cytania.uio.io.IOutils;

import java.io.IOException;
import java.io.InputStream;

class CurveReader extends TagReader {

	CurveReader() {
		super(TagType.CURVE_TYPE);
	}

	/**
	 * Curve is a one-dimensional LUT.
	 */
	@Override
	Tag readTag(int bytes, InputStream in) throws IOException {
		long reserved = IOutils.readUnsignedIntBE(in);
		int count = IOutils.readIntBE(in);
		// Each entry takes 2 bytes after the 12-byte header, so a 524-byte tag allows at most 256
		// entries; a count of 0 gives an empty curve.
		if (count < 0 || count > Math.max(0, bytes - 12) / 2) {
			throw new IOException("Invalid curve entry count: " + count);
		}
		float[] values = new float[count];
		if (count > 1) {
			for (int i = 0; i < count; i++) {
				values[i] = IOutils.readShortBE(in) / 65535f;
			}
		} else if (count == 1) {
			//single gamma value: integer part and 1/256 fraction
			values[0] = in.read() + in.read() / 256f;
		}

		Curve curve = new Curve(type, values);
		curve.reserved = reserved;
		return curve;
	}
}
