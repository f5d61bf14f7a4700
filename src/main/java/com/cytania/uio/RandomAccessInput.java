package com.cytania.uio;

import java.io.DataInput;
import java.io.IOException;
import java.io.InputStream;

/**
 * A seekable input. Unlike java.io.DataInput, every multi-byte read follows the byte order of the
 * input: 0x4D4D ("MM", big-endian) or 0x4949 ("II", little-endian).
 */
public interface RandomAccessInput extends DataInput {

	/** @return the next byte, or -1 at the end */
	int read() throws IOException;

	int read(byte[] b, int off, int len) throws IOException;

	short readShort(int byteOrder) throws IOException;

	long readUnsignedInt() throws IOException;

	long getFilePointer() throws IOException;

	void seek(long pos) throws IOException;

	long length() throws IOException;

	int getByteOrder();

	void setByteOrder(int byteOrder);

	/** @return the next line with its CR, LF or CRLF terminator; an empty array at the end */
	byte[] readByteLine() throws IOException;

	/** Reads the next line, terminator included, into buf; @return the count, 0 or less at the end */
	int readByteLine(byte[] buf) throws IOException;

	/**
	 * A window on this input with its own pointer, starting at 0. A length of 0 means up to the
	 * end.
	 */
	RandomAccessInput createInputChild(long offset, long length, int byteOrder, boolean writable) throws IOException;

	/** An independent stream from pos on; the pointer of this input stays where it is. */
	InputStream createInputStream(long pos);

	long getChildOffset(InputStream child);

	long getChildPosition(InputStream child);

	void setChildPosition(InputStream child, long pos);

	void close() throws IOException;
}
