package com.cytania.reader.png.chunks.png;

import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

/**
 * A PNG, MNG or JNG chunk: length, type, data and CRC. The data is read and written big-endian
 * through the cursor p.
 */
public class PngChunk {

	/**
	 * control flag, false in normal operation
	 */
	static boolean controlFlag;

	public int type;
	public int length;
	public int checksum;
	protected byte[] data;
	protected final Cursor p = new Cursor();

	/**
	 * Read and write position in the data.
	 */
	protected static class Cursor {
		public int p;
	}

	/**
	 * For writing: the subclass fills the data.
	 */
	public PngChunk(int type, int length) {
		this.type = type;
		this.length = length;
	}

	public PngChunk(int type, byte[] data) {
		this.type = type;
		this.data = data;
		this.length = data.length;
		init();
	}

	/**
	 * @param start file offset of the chunk type; the data follows it
	 */
	public PngChunk(int type, RandomAccessInput in, long start, int length) throws IOException {
		this.type = type;
		this.length = length;
		data = new byte[length];
		in.seek(start + 4);
		in.readFully(data);
		init();
	}

	/**
	 * Called once the data is loaded.
	 */
	protected void init() {
	}

	/**
	 * @return the chunk type of a four-letter name, big-endian; 0 for an empty name
	 */
	public static int name2int(String name) {
		int type = 0;
		for (int i = 0; i < name.length(); i++) {
			type = type << 8 | name.charAt(i) & 0xFF;
		}
		return type;
	}

	public byte[] getData() {
		return data;
	}

	/**
	 * @return the index of the first zero byte (the end of a keyword or name)
	 */
	protected int getNameLength() {
		int i = 0;
		while (i < data.length && data[i] != 0) {
			i++;
		}
		return i;
	}

	/**
	 * @return the next byte; 0 past the end, where optional fields are left out
	 */
	protected int readByte() {
		return p.p < data.length ? data[p.p++] & 0xFF : 0;
	}

	protected int readShort() {
		return readByte() << 8 | readByte();
	}

	protected int readInt() {
		return readShort() << 16 | readShort();
	}

	/**
	 * Reads a Latin-1 string up to its zero byte (or the end of the data) and steps past the zero.
	 */
	protected String readString() {
		int start = p.p;
		while (p.p < data.length && data[p.p] != 0) {
			p.p++;
		}
		String s = new String(data, start, p.p - start, StandardCharsets.ISO_8859_1);
		p.p = Math.min(p.p + 1, data.length);
		return s;
	}

	protected void writebyte(int value) {
		data[p.p++] = (byte) value;
	}

	protected void writeInt(int value) {
		writebyte(value >> 24);
		writebyte(value >> 16);
		writebyte(value >> 8);
		writebyte(value);
	}

	/**
	 * @return the CRC-32 of type and data
	 */
	protected int computeChecksum() {
		CRC32 crc = new CRC32();
		for (int shift = 24; shift >= 0; shift -= 8) {
			crc.update(type >> shift);
		}
		crc.update(data, 0, length);
		return (int) crc.getValue();
	}

	/**
	 * Writes length, type, data and CRC.
	 */
	public void write(DataOutput out) throws IOException {
		out.writeInt(length);
		out.writeInt(type);
		out.write(data, 0, length);
		out.writeInt(computeChecksum());
	}
}
