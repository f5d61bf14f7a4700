package com.cytania.icc;

import com.cytania.uio.io.IOutils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Colorant Order Type The colorantOrderType describes the laydown order of colorants.
 * 
 * The tag type bytes are followed by four reserved bytes.
 * 
 * Then a 32-bit count value which contains the number of colorants followed by a list of colorant
 * numbers.
 * 
 * Each list entry is an 8-bit unsigned integer giving the corresponding colorant's position in the laydown
 * order.
 */
class ColorantOrderReader extends TagReader {

	ColorantOrderReader() {
		super(TagType.COLORANT_ORDER_TYPE);
	}

	@Override
	Tag readTag(int bytes, InputStream in) throws IOException {
		Tag.ColorantOrder tag = new Tag.ColorantOrder(type);
		tag.reserved = IOutils.readUnsignedIntBE(in);
		tag.count = IOutils.readIntBE(in);
		if (tag.count < 0 || tag.count > Math.max(0, bytes - 12)) {
			throw new IOException("Invalid colorant count: " + tag.count);
		}
		tag.order = new int[tag.count];
		for (int i = 0; i < tag.count; i++) {
			tag.order[i] = in.read();
		}
		return tag;
	}

}
