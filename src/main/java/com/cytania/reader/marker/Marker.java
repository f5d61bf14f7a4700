package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.IOutils;

import java.io.DataOutput;
import java.io.IOException;
import java.io.PrintStream;

/**
 * A JPEG segment: FF, the marker code and, unless the marker stands alone, a 16-bit length that
 * counts itself. Unknown segments are kept as plain Markers and copied as they are.
 */
public class Marker {

	public static final int MARKER_APP1 = 0xE1;
	public static final int MARKER_DQT = 0xDB;
	public static final int MARKER_DRI = 0xDD;
	public static final int MARKER_EOI = 0xD9;

	protected RandomAccessInput ro;
	/** position of the FF that starts the segment */
	protected long offset;
	/** the segment's length field; it includes its own 2 bytes */
	protected int length;
	protected int tag;
	/** true while the segment may be written back as the bytes it was read from */
	protected boolean canCopy = true;

	protected Marker() {
	}

	public Marker(int tag, int length) {
		this.tag = tag;
		this.length = length;
	}

	public Marker(RandomAccessInput in) throws IOException {
		this(in, in.getFilePointer());
	}

	/**
	 * Reads the marker code (fill bytes skipped) and the length; the input is left right after
	 * the length.
	 */
	public Marker(RandomAccessInput in, long offset) throws IOException {
		ro = in;
		in.seek(offset);
		if (in.read() != 0xFF) {
			throw new IOException();
		}
		do {
			tag = in.read();
		} while (tag == 0xFF);
		if (tag < 0) {
			throw new IOException();
		}
		this.offset = in.getFilePointer() - 2;
		if (!isEmpty()) {
			length = (in.read() << 8) | in.read();
		}
	}

	/**
	 * @return true for the markers without a length: SOI, EOI, RST0-7 and TEM
	 */
	public static boolean isEmpty(int tag) {
		return tag == 0xD8 || tag == MARKER_EOI || (tag >= 0xD0 && tag <= 0xD7) || tag == 0x01;
	}

	protected boolean isEmpty() {
		return isEmpty(tag);
	}

	/**
	 * Reads the data of the segment; a plain marker only skips it.
	 */
	public void readMarker() throws IOException {
		skipMarker();
	}

	protected void skipMarker() throws IOException {
		ro.seek(offset + 2 + length);
	}

	public int getTag() {
		return tag;
	}

	public int getLength() {
		return length;
	}

	public long getOffset() {
		return offset;
	}

	public String getName() {
		return "";
	}

	/**
	 * Writes the segment: the original bytes while they may be copied, else its current content.
	 */
	public void writeMarker(DataOutput out) throws IOException {
		if (canCopy && ro != null) {
			IOutils.copy(offset, length + 2, ro, out);
		} else {
			writeMarker0(out);
		}
	}

	protected void writeMarker0(DataOutput out) throws IOException {
		out.write(0xFF);
		out.write(tag);
		if (!isEmpty()) {
			out.writeShort(length);
		}
	}

	/**
	 * Frees what the marker holds; the input belongs to its reader.
	 */
	public void close() {
	}

	/**
	 * Prints the content of the segment.
	 */
	protected void dump2(PrintStream out) {
	}
}
