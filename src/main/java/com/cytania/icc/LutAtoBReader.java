/*
 * Parses a multi-element LUT tag with a 32-byte header of channel counts and five element offsets.
 * It buffers the rest of the tag and reads each element from its own offset in that buffer: curve
 * sets, a matrix and a CLUT. Offsets count from the tag start, so 32 is subtracted to index the
 * buffer. A zero offset leaves that element unset.
 */
package com.cytania.icc;

import com.cytania.java.util.Debug;
import com.cytania.uio.io.IOutils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

class LutAtoBReader extends TagReader {

	private static final String messagePrefix = decode("");

	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 5;
				break;
			case 1:
				key = 82;
				break;
			case 2:
				key = 81;
				break;
			case 3:
				key = 103;
				break;
			default:
				key = 120;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	Tag readTag(int bytes, InputStream in) throws IOException {
		Tag.LutAtoB tag = new Tag.LutAtoB();
		tag.reserved = IOutils.readUnsignedIntBE(in);

		tag.inputChannels = in.read();
		tag.outputChannels = in.read();
		tag.padding = IOutils.readShortBE(in);

		//offsets from start of tag
		tag.offsetBCurves = IOutils.readUnsignedIntBE(in);
		tag.offsetMatrix = IOutils.readUnsignedIntBE(in);
		tag.offsetMCurves = IOutils.readUnsignedIntBE(in);
		tag.offsetClut = IOutils.readUnsignedIntBE(in);
		tag.offsetACurves = IOutils.readUnsignedIntBE(in);

		//remaining data after the 32-byte header
		byte[] data = new byte[bytes - 32];
		IOutils.readFully(in, data);

		// B and M curve sets hold one curve per output channel, and A curves hold one per input
		// channel; an offset of 32 maps to buffer index 0.
		if (tag.offsetBCurves > 0) {
			tag.bCurves = readCurves((int) (tag.offsetBCurves - 32), tag.outputChannels, data);
		}
		if (tag.offsetMCurves > 0)
			tag.mCurves = readCurves((int) (tag.offsetMCurves - 32), tag.outputChannels, data);
		if (tag.offsetACurves > 0)
			tag.aCurves = readCurves((int) (tag.offsetACurves - 32), tag.inputChannels, data);

		if (tag.offsetMatrix > 0) {
			// Fills the existing tag.matrix array in place, so the number of values read is that
			// array's length.
			readS15Fixed16Array((int) (tag.offsetMatrix - 32), data, tag.matrix);
		}

		if (tag.offsetClut > 0)
			tag.clut = readClut((int) (tag.offsetClut - 32), data, tag.inputChannels, tag.outputChannels);

		return tag;
	}

	/**
	 * Reads a CLUT header of 16 grid-size bytes, a precision byte and three reserved bytes, then
	 * the grid values as 1- or 2-byte samples.
	 */
	Tag.CLUT readClut(int offset, byte[] data, int iChan, int oChan)
			throws IOException {
		int[] g = new int[16];
		InputStream in = new ByteArrayInputStream(data, offset, data.length
				- offset);
		for (int i = 0; i < 16; i++) {
			g[i] = in.read();
		}
		int bytesPer = in.read();
		in.read();//reserved byte 1
		in.read();//reserved byte 2
		in.read();//reserved byte 3
		// The entry count is oChan times the grid sizes of the first iChan dimensions, held in a
		// double so it cannot overflow; for example, 3 inputs of 17 points with 3 outputs give
		// 14739.
		double clutLength = oChan;
		for (int i = 0; i < iChan && i < g.length; i++) {
			clutLength *= g[i];
		}
		if (clutLength > data.length - offset) {
			throw new IOException("Invalid CLUT size: " + clutLength);
		}
		Tag.CLUT clut = new Tag.CLUT(iChan, g, oChan);
		if (bytesPer == 1) {
			readClutByteValues(clut, in);
		} else if (bytesPer == 2) {
			readClutFixed16Values(clut, in);
		} else {
			// Any other precision is only logged, and the CLUT is returned with its values unread.
			Debug.error(messagePrefix + bytesPer);
		}
		return clut;
	}

	/**
	 * Reads target.length signed 16.16 values, 4 bytes each, starting at offset within data.
	 */
	void readS15Fixed16Array(int offset, byte[] data, float[] target)
			throws IOException {
		ByteArrayInputStream in = new ByteArrayInputStream(data, offset, data.length
				- offset);
		for (int i = 0; i < target.length; i++) {
			target[i] = read_s15Fixed16(in);
		}
	}

}
