package com.cytania.reader.tiff;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;
import java.io.PrintStream;

/**
 * The 8-byte TIFF header: byte order ("II" or "MM"), 42 and the offset of the first IFD.
 */
public class TiffImageFileHeader {
	private final int byteOrder;
	private final long offset;

	/**
	 * Reads the header at the current position and sets the byte order of the input.
	 */
	public TiffImageFileHeader(RandomAccessInput in) throws IOException {
		int b0 = in.read();
		int b1 = in.read();
		byteOrder = (b0 << 8) | b1;
		if (b0 != b1 || (byteOrder != 19789 && byteOrder != 18761)) {
			throw new IOException();
		}
		in.setByteOrder(byteOrder);
		if (in.readUnsignedShort() != 42) {
			throw new IOException();
		}
		offset = in.readUnsignedInt();
	}

	public TiffImageFileHeader(IOParameterBlock pb) throws IOException {
		this(pb.getSourceStream());
	}

	/**
	 * A header for writing; the first IFD follows it.
	 */
	public TiffImageFileHeader(int byteOrder) {
		this.byteOrder = byteOrder;
		offset = 8;
	}

	public long getOffset() {
		return offset;
	}

	public int getByteOrder() {
		return byteOrder;
	}

	public void print(PrintStream out) {
		out.println((char) (byteOrder >> 8) + "" + (char) (byteOrder & 0xff) + " 42 " + offset);
	}
}
