/*
 * Reads a tag body as a sequence of u16Fixed16 numbers converted to floats.
 */
package com.cytania.icc;

import com.cytania.uio.io.IOutils;

import java.io.IOException;
import java.io.InputStream;

class U16Fixed16ArrayTagReader extends TagReader {

	U16Fixed16ArrayTagReader() {
		super(TagType.U_16_FIXED_16_ARRAY_TYPE);
	}

	@Override
	Tag readTag(int length, InputStream in) throws IOException {
		// Shares the S15Fixed16Array container; only the per-value conversion, read_u16Fixed16,
		// differs from the signed variant.
		Tag.S15Fixed16Array t = new Tag.S15Fixed16Array(type);
		t.reserved = IOutils.readUnsignedIntBE(in);
		length -= 8;
		if(length < 0) {
			throw new IOException("Invalid tag length");
		}
		int number = length/4;
		t.values = new float[number];
		for(int i=0; i<number; i++) {
			t.values[i] = read_u16Fixed16(in);
		}
		return t;
	}
}
