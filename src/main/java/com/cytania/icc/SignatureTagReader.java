/*
 * Reads a signature tag, which holds one unsigned 32-bit signature after the reserved field.
 */
package com.cytania.icc;

import com.cytania.uio.io.IOutils;

import java.io.IOException;
import java.io.InputStream;

class SignatureTagReader extends TagReader {
	SignatureTagReader() {
		super(TagType.SIGNATURE_TYPE);
	}

	@Override
	Tag readTag(int length, InputStream in) throws IOException {
		Tag.Signature t = new Tag.Signature(type);
		t.reserved = IOutils.readUnsignedIntBE(in);
		t.signature = IOutils.readUnsignedIntBE(in);
		return t;
	}
}
