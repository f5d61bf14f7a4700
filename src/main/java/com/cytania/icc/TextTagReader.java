/*
 * Reads a text tag's body as raw bytes.
 */
package com.cytania.icc;

import com.cytania.uio.io.IOutils;

import java.io.IOException;
import java.io.InputStream;

class TextTagReader extends TagReader {
	TextTagReader() {
		super(TagType.TEXT_TYPE);
	}

	@Override
	Tag readTag(int length, InputStream in) throws IOException {
		Tag.Text t = new Tag.Text(type);
		t.reserved = IOutils.readUnsignedIntBE(in);
		// The bytes are kept undecoded, so interpreting the character set is left to whoever reads
		// data.
		if(length < 8) {
			throw new IOException("Invalid tag length");
		}
		t.data = new byte[length - 8];
		IOutils.readFully(in, t.data);
		return t;
	}
}
