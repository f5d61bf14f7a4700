/*
 * Reads a tag body as a sequence of s15Fixed16 numbers converted to floats.
 */
package com.cytania.icc;

import com.cytania.uio.io.IOutils;

import java.io.IOException;
import java.io.InputStream;

class S15Fixed16ArrayTagReader extends TagReader {

	S15Fixed16ArrayTagReader() {
		super(TagType.S_15_FIXED_16_ARRAY_TYPE);
	}

	@Override
	Tag readTag(int length, InputStream in) throws IOException {
		Tag.S15Fixed16Array t = new Tag.S15Fixed16Array(type);
		t.reserved = IOutils.readUnsignedIntBE(in);
		// The 8 bytes counted here precede the values; leftover bytes that don't fill a value are
		// not read, so length 22 yields 3 values.
		length -= 8;
		if(length < 0) {
			throw new IOException("Invalid tag length");
		}
		int number = length/4;
		t.values = new float[number];
		for(int i=0; i<number; i++) {
			t.values[i] = read_s15Fixed16(in);
		}
		return t;
	}
}
