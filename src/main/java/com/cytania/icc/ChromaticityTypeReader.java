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
		tag.channelCount = IOutils.readShortLE(in);
		tag.colorantType = IOutils.readShortLE(in);
		tag.coordinates = new float[tag.channelCount * 2];
		for (int i = 0; i < tag.coordinates.length; i++) {
			int a = IOutils.readShortBE(in);
			int b = IOutils.readShortBE(in);
			float f = a + b / 65534f;
			tag.coordinates[i] = f;
		}
		return tag;
	}
}
