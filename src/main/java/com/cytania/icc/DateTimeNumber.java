/*
 * Fills the six fields in stream order: year, month, day, hours, minutes, seconds. Reordering the
 * reads would swap the fields.
 */
package com.cytania.icc;

import com.cytania.uio.io.IOutils;

import java.io.IOException;
import java.io.InputStream;

/**
 * dateTimeNumber: six big-endian 16-bit values.
 */
public class DateTimeNumber {

	int year, month, day, hours, minutes, seconds;

	/**
	 * The caller must position the stream at the first of the six values.
	 */
	static DateTimeNumber read(InputStream in) throws IOException {
		DateTimeNumber d = new DateTimeNumber();
		d.year = IOutils.readShortBE(in);
		d.month = IOutils.readShortBE(in);
		d.day = IOutils.readShortBE(in);
		d.hours = IOutils.readShortBE(in);
		d.minutes = IOutils.readShortBE(in);
		d.seconds = IOutils.readShortBE(in);
		return d;
	}
}
