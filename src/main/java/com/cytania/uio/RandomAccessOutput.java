package com.cytania.uio;

import java.io.DataOutput;
import java.io.IOException;

/**
 * A seekable output; every multi-byte write follows the byte order of the output.
 */
public interface RandomAccessOutput extends DataOutput {

	void writeShort(int v, int byteOrder) throws IOException;

	void writeInt(int v, int byteOrder) throws IOException;

	long getFilePointer() throws IOException;

	void seek(long pos) throws IOException;

	long length() throws IOException;

	int getByteOrder();

	void setByteOrder(int byteOrder);

	void flush() throws IOException;

	void close() throws IOException;
}
