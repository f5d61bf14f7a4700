/*
 * Parses a chromaticity tag body: a reserved word, a 16-bit channel count and colorant type, then
 * two unsigned 16.16 fixed coordinates per channel, so 3 channels give 6 floats.
 */
package com.cytania.icc;

import com.cytania.uio.io.IOutils;

import java.io.IOException;
import java.io.InputStream;

class ChromaticityTypeReader extends TagReader {

	ChromaticityTypeReader() {
		super(TagType.CHROMATICITY_TYPE);
	}

	@Override
	Tag readTag(int bytes, InputStream in) throws IOException {
		Tag.ChromaticityType tag = new Tag.ChromaticityType(type);
		tag.reserved = IOutils.readUnsignedIntBE(in);
		tag.channelCount = IOutils.readShortBE(in);
		tag.colorantType = IOutils.readShortBE(in);
		tag.coordinates = new float[tag.channelCount * 2];
		for (int i = 0; i < tag.coordinates.length; i++) {
			tag.coordinates[i] = read_u16Fixed16(in);
		}
		return tag;
	}
}
