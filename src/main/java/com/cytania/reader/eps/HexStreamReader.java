/*
 * Decodes hex text from the source stream into bytes, reading one line at a time and dropping CR,
 * LF, '%' and spaces before pairing characters.
 */
package com.cytania.reader.eps;

import com.cytania.java.util.Debug;
import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

class HexStreamReader {

	RandomAccessInput source;
	private byte[] buffer;
	private int position;

	HexStreamReader(IOParameterBlock pb) throws IOException {
		source = pb.getSourceStream();

	}

	/**
	 * Any error, including end of input, is printed and stops the fill, leaving the remaining
	 * array slots unchanged.
	 */
	void readHexInto(byte[] bytes) {
		try {
			
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = (byte) readHexByte();
			}
		} catch (Throwable e) {
			Debug.print(e);
		}
	}

	int readHexByte() throws IOException {
		int h1 = nextDecodedByte();
		int h2 = nextDecodedByte();
		char c1 = (char) h1;
		char c2 = (char) h2;
		// The first character supplies the high four bits and the second the low four.
		return (AI7Reader.HEX_VALUES[c1] << 4) + AI7Reader.HEX_VALUES[c2];
	}

	// Returns the next byte of the current line, skipping CR, LF, '%' and spaces; reads a new line when the buffer is used up
	int nextDecodedByte() throws IOException {
		if (buffer == null || position > (buffer.length - 1)) {
			byte[] bytes = source.readByteLine();
			byte[] b2 = new byte[bytes.length];
			int len = 0;
			for (int i = 0; i < bytes.length; i++) {
				int b = bytes[i] & 0xFF;
				if (b != '\r' && b != '\n' && b != '%') {
					if (b != ' ') {
						b2[len++] = (byte) b;
					}
				}
			}
			byte[] b3 = new byte[len];
			System.arraycopy(b2, 0, b3, 0, len);

			position = 0;
			buffer = b3;
		}
		// A line with no kept characters yields 0 without advancing, so the next call reads a
		// fresh line.
		if (buffer.length > 0) {
			return buffer[position++] & 0xFF;
		}
		return 0;
	}
}
