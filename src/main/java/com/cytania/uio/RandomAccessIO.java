package com.cytania.uio;

import java.io.IOException;

/**
 * An input that can be written in place.
 */
public interface RandomAccessIO extends RandomAccessInput, RandomAccessOutput {

	long getFilePointer() throws IOException;

	void seek(long pos) throws IOException;

	long length() throws IOException;

	int getByteOrder();

	void setByteOrder(int byteOrder);

	void close() throws IOException;
}
