/*
 * Parses a multi-localized Unicode tag: it reads the header fields, then the fixed 12-byte record
 * table, then the whole remaining tag body, and builds one UTF-16BE string per record by slicing
 * that body at the record's offset and length.
 */
package com.cytania.icc;

import com.cytania.uio.io.IOutils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

class MultiLocalizedUnicodeTagReader extends TagReader {
	@Override
	Tag readTag(int length, InputStream in) throws IOException {
		Tag.MultiLocalizedUnicode t = new Tag.MultiLocalizedUnicode(type);
		t.reserved = IOutils.readUnsignedIntBE(in);
		t.recordCount = IOutils.readIntBE(in);
		t.recordSize = IOutils.readUnsignedIntBE(in);

		// length covers a 16-byte header plus 12 bytes per record, so, for example, length 40
		// allows at most 2 records; the check also keeps the size of the rest buffer non-negative.
		if(t.recordCount < 0 || t.recordCount > (length - 16L) / 12) {
			throw new IOException("Invalid record count: " + t.recordCount);
		}

		t.languageCodes = new int[t.recordCount];
		t.countryCodes = new int[t.recordCount];
		t.stringLengths = new int[t.recordCount];
		t.stringOffsets = new long[t.recordCount];

		t.strings = new String[t.recordCount];
		for(int i=0; i<t.recordCount; i++) {
			t.languageCodes[i] = IOutils.readShortBE(in);
			t.countryCodes[i] = IOutils.readShortBE(in);
			t.stringLengths[i] = IOutils.readIntBE(in);
			t.stringOffsets[i] = IOutils.readUnsignedIntBE(in);
		}
		// UTF-16BE strings at offsets from the start of the tag
		byte[] rest = new byte[length - 16 - 12 * t.recordCount];
		IOutils.readFully(in, rest);
		for(int i=0; i<t.recordCount; i++) {
			// Offsets count from the tag start, so the header and record table are subtracted to
			// index into rest; with one record, offset 28 maps to index 0.
			long off = t.stringOffsets[i] - 16 - 12L * t.recordCount;
			if(off < 0 || t.stringLengths[i] < 0 || off + t.stringLengths[i] > rest.length) {
				throw new IOException("Invalid string record: " + i);
			}
			t.strings[i] = new String(rest, (int) off, t.stringLengths[i], StandardCharsets.UTF_16BE);
		}
		return t;
	}
}
