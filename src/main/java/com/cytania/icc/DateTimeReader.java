package com.cytania.icc;

import com.cytania.uio.io.IOutils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Date Time Type The dateTimeType is a value representation of the time and date.
 * 
 * The tag type bytes are followed by four reserved bytes. Then a dateTimeNumber.
 */
class DateTimeReader extends TagReader {

	DateTimeReader() {
		super(TagType.DATE_TIME_TYPE);
	}

	@Override
	Tag readTag(int bytes, InputStream in) throws IOException {
		Tag.DateTime tag = new Tag.DateTime(type);
		tag.reserved = IOutils.readUnsignedIntBE(in);
		tag.dateTime = DateTimeNumber.read(in);
		return tag;
	}

}
