package com.cytania.icc;

import com.cytania.java.util.Debug;
import com.cytania.uio.io.IOutils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

abstract class TagReader {

	private static final String[] messages = { decode(""), decode("") };

	TagTypeI type;

	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 58;
				break;
			case 1:
				key = 40;
				break;
			case 2:
				key = 113;
				break;
			case 3:
				key = 111;
				break;
			default:
				key = 7;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	abstract Tag readTag(int bytes, InputStream in) throws IOException;

	protected static float read_s15Fixed16(InputStream in) throws IOException {
		return IOutils.readIntBE(in) / 65536f;
	}

	protected static float read_u16Fixed16(InputStream in) throws IOException {
		return IOutils.readUnsignedIntBE(in) / 65536f;
	}

	TagReader() {
	}

	TagReader(TagTypeI type) {
		this.type = type;
	}

	/**
	 * Read 16-bit values into CLUT
	 * @param clut where to read data
	 * @param in stream to read from
	 * @return number of read values
	 * @throws IOException
	 */
	static int readClutFixed16Values(Tag.CLUT clut, InputStream in) throws IOException {
		int count = 0;
		for (int i = 0; i < clut.points.length; i++) {
			for (int j = 0; j < clut.outputChannels; j++) {
				clut.points[i].values[j] = IOutils.readShortBE(in) / 65535f;
				count++;
			}
		}
		return count;
	}

	/**
	 * Read bytes into CLUT
	 * @param clut where to read data
	 * @param in stream to read from
	 * @return number of read values
	 * @throws IOException
	 */
	static int readClutByteValues(Tag.CLUT clut, InputStream in)
			throws IOException {
		int count = 0;
		for (int i = 0; i < clut.points.length; i++) {
			for (int j = 0; j < clut.outputChannels; j++) {
				clut.points[i].values[j] = in.read() / 255f;
				count++;
			}
		}
		return count;
	}

	/**
	 * Reads a sequence of curve tags.
	 * @param offset position of the first curve in data
	 * @param count number of curves to read
	 * @param data tag data
	 * @return curves read; entries that are not curves stay null
	 * @throws IOException
	 */
	static Tag.ICurve[] readCurves(int offset, int count, byte[] data)
			throws IOException {
		ByteArrayInputStream in = new ByteArrayInputStream(data, offset,
				data.length - offset);
		Tag.ICurve[] r = new Tag.ICurve[count];
		for (int i = 0; i < count; i++) {
			TagReader reader = TagType.create(readTypeSignature(in)).getTagReader();
			if (reader != null) {
				Tag tag = reader.readTag(data.length, in);
				if (tag instanceof Tag.ICurve) {
					r[i] = (Tag.ICurve) tag;
				} else {
					Debug.error(messages[1] + tag);
				}
			} else {
				Debug.error(messages[0]);
			}
		}
		return r;
	}

	/**
	 * Reads a 4-byte type signature, skipping leading zero bytes.
	 */
	static long readTypeSignature(InputStream in) throws IOException {
		long typeSignature = 0;
		int i = 0;
		while (i == 0) {
			i = in.read();
		}
		typeSignature = i;
		for (i = 0; i < 3; i++) {
			int b = in.read();
			typeSignature = (typeSignature << 8) | b;
		}
		return typeSignature;
	}

}
