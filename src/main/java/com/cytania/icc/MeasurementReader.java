package com.cytania.icc;

import com.cytania.uio.io.IOutils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Measurement Type The measurementType information refers only to the internal profile data.
 * 
 * The tag type bytes are followed by four reserved bytes.
 * 
 * Then a standardObserverEncoding. Immediately following shall be 12 bytes of XYZNumber for the
 * measurement backing, an unsigned 32-bit integer for the measurement geometry, a u16Fixed16Number
 * for the measurement flare, and an unsigned 32-bit integer for the standard illuminant.
 */
class MeasurementReader extends TagReader {

	MeasurementReader() {
		super(TagType.MEASUREMENT_TYPE);
	}

	@Override
	Tag readTag(int bytes, InputStream in) throws IOException {
		Tag.Measurement tag = new Tag.Measurement(type);
		tag.reserved = IOutils.readUnsignedIntBE(in);
		tag.observer = IOutils.readIntBE(in);
		tag.backing[0] = read_s15Fixed16(in);
		tag.backing[1] = read_s15Fixed16(in);
		tag.backing[2] = read_s15Fixed16(in);
		tag.geometry = IOutils.readIntBE(in);
		tag.flare = read_u16Fixed16(in);
		tag.illuminant = IOutils.readIntBE(in);
		return tag;
	}

}
