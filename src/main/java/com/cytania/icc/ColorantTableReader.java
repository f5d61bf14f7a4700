package com.cytania.icc;

import com.cytania.uio.io.IOutils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Colorant Table Type
 * 
 * The colourantTableType contains information on the colorants used in a system.
 * 
 * The tag type bytes are followed by four reserved bytes.
 * 
 * Then a 32-bit count value which contains the number of colorants.
 * 
 * Each entry of this table includes one 32-byte string specifying the name of the colorant.
 * Each entry further includes three 16-bit PCS values.
 */
class ColorantTableReader extends TagReader {

	ColorantTableReader() {
		super(TagType.COLORANT_TABLE_TYPE);

	}

	@Override
	Tag readTag(int bytes, InputStream in) throws IOException {
		Tag.ColorantTable tag = new Tag.ColorantTable(type);
		tag.reserved = IOutils.readUnsignedIntBE(in);
		tag.count = IOutils.readIntBE(in);
		if (tag.count < 0 || tag.count > Math.max(0, bytes - 12) / 38) {
			throw new IOException("Invalid colorant count: " + tag.count);
		}
		tag.names = new String[tag.count];
		tag.pcsValue1 = new int[tag.count];
		tag.pcsValue2 = new int[tag.count];
		tag.pcsValue3 = new int[tag.count];
		for (int i = 0; i < tag.count; i++) {
			byte[] b = new byte[32];
			IOutils.readFully(in, b);
			tag.names[i] = new String(b);
			tag.pcsValue1[i] = IOutils.readShortBE(in);
			tag.pcsValue2[i] = IOutils.readShortBE(in);
			tag.pcsValue3[i] = IOutils.readShortBE(in);
		}
		return tag;
	}

}
