/*
 * Parses a named-color tag: it validates the counts against the tag length, reads the prefix and
 * suffix, then reads for each color a root name, three PCS coordinates and deviceCoordinateCount
 * device coordinates.
 */
package com.cytania.icc;

import com.cytania.uio.io.IOutils;

import java.io.IOException;
import java.io.InputStream;

class NamedColor2TagReader extends TagReader {

	NamedColor2TagReader() {
		super(TagType.NAMED_COLOR_2_TYPE);
	}

	@Override
	Tag readTag(int length, InputStream in) throws IOException {
		Tag.NamedColor2 t = new Tag.NamedColor2(type);
		t.reserved = IOutils.readUnsignedIntBE(in);
		t.vendorFlag = IOutils.readUnsignedIntBE(in);
		t.colorCount = IOutils.readIntBE(in);
		t.deviceCoordinateCount = IOutils.readIntBE(in);

		if(t.colorCount < 0 || t.deviceCoordinateCount < 0) {
			throw new IOException("Invalid named color count");
		}
		// Each color takes 38 + 2·deviceCoordinateCount bytes after an 84-byte fixed part,
		// computed in long to avoid overflow; for length 172 with 3 device coordinates, 2 colors
		// fit and 3 fail.
		if(t.colorCount * (38L + 2L * t.deviceCoordinateCount) > Math.max(0L, length - 84L)) {
			throw new IOException("Named color data exceeds tag length");
		}

		IOutils.readFully(in, t.prefix);
		IOutils.readFully(in, t.suffix);

		t.rootNames= new byte[t.colorCount][32];
		t.pcsCoordinates = new long[t.colorCount][3];
		t.deviceCoordinates = new long[t.colorCount][t.deviceCoordinateCount];

		for(int i=0; i<t.colorCount; i++) {
			IOutils.readFully(in, t.rootNames[i]);
			t.pcsCoordinates[i][0] = IOutils.readShortBE(in);
			t.pcsCoordinates[i][1] = IOutils.readShortBE(in);
			t.pcsCoordinates[i][2] = IOutils.readShortBE(in);
			for(int j=0; j<t.deviceCoordinateCount; j++) {
				t.deviceCoordinates[i][j] = IOutils.readShortBE(in);
			}
		}

		return t;
	}
}
