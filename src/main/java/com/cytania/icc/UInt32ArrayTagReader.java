/*
 * Reads a tag body as a sequence of unsigned 32-bit big-endian values.
 */
package com.cytania.icc;

import com.cytania.uio.io.IOutils;

import java.io.IOException;
import java.io.InputStream;

class UInt32ArrayTagReader extends TagReader {

	UInt32ArrayTagReader() {
		super(TagType.U_INT_32_ARRAY_TYPE);
	}

	@Override
	Tag readTag(int length, InputStream in) throws IOException {
		Tag.UInt32Array t = new Tag.UInt32Array(type);
		t.reserved = IOutils.readUnsignedIntBE(in);
		length -= 8;
		if(length < 0) {
			throw new IOException("Invalid tag length");
		}
		int number = length/4;
		// Values are held as long so that unsigned values above the int range stay positive.
		t.values = new long[number];
		for(int i=0; i<number; i++) {
			t.values[i] = IOutils.readUnsignedIntBE(in);
		}
		return t;
	}
}
