/*
 * Reads a data tag body: a reserved word, a flag word, then every remaining byte of the tag as raw
 * payload.
 */
package com.cytania.icc;

import com.cytania.uio.io.IOutils;

import java.io.IOException;
import java.io.InputStream;

class DataReader extends TagReader {

	DataReader() {
		super(TagType.DATA_TYPE);
	}

	@Override
	Tag readTag(int bytes, InputStream in) throws IOException {
		Tag.Data tag = new Tag.Data(type);
		tag.reserved = IOutils.readUnsignedIntBE(in);
		tag.dataFlag = IOutils.readIntBE(in);
		// The payload is what follows the 12 header bytes, so a 40-byte tag yields 28 data bytes.
		tag.data = new byte[bytes - 12];
		IOutils.readFully(in, tag.data);
		return tag;
	}
}
