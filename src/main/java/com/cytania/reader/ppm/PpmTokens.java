/*
 * Tokenizer for the text parts of the image format. Every method is static, and each reading
 * method comes in two forms, one for an InputStream and one for a DataInput. A '#' starts a
 * comment that runs to the end of the line, and the comment is replaced by its line terminator, so
 * it acts as whitespace between tokens. readBit reads binary rows bit by bit through a
 * caller-owned BitBuffer.
 */
package com.cytania.reader.ppm;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

class PpmTokens {
	/**
	 * Prefix for the IOException raised when a number token starts with a non-digit; the offending
	 * character is appended to it.
	 */
	private static final String errorText;

	static {
		// decode the obfuscated message text
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
		if (length > 0) do {
			int key;
			switch (index % 5) {
				case 0:
					key = 48;
					break;
				case 1:
					key = 64;
					break;
				case 2:
					key = 73;
					break;
				case 3:
					key = 109;
					break;
				default:
					key = 55;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		} while (index < length);
		errorText = new String(chars).intern();
	}

	/**
	 * Reading "#x\n" returns '\n'. That character then ends a number or gets skipped as
	 * whitespace.
	 */
	static char readCharSkippingComments(InputStream is) throws IOException {
		char c = (char) is.read();
		while (true) {
			if (c != '#') {
				break;
			} else {
				while (true) {
					int b = is.read();
					// Inside a comment, end of stream raises EOFException instead of returning.
					if (b == -1) {
						throw new EOFException();
					}
					c = (char) b;
					if (c == '\n' || c == '\r')
						break;
				}
			}
		}
		return c;
	}

	/**
	 * Same as the InputStream form, except that readUnsignedByte throws EOFException at end of
	 * input on any read.
	 */
	static char readCharSkippingCommentsData(DataInput is) throws IOException {
		char c = (char) is.readUnsignedByte();
		while (true) {
			if (c != '#') {
				break;
			} else {
				while (true) {
					c = (char) is.readUnsignedByte();
					if (c == '\n' || c == '\r')
						break;
				}
			}
		}
		return c;
	}

	/**
	 * Parses decimal digits until the first non-digit. That terminating character is consumed, so
	 * "12 34" yields 12, and the next call starts after the space.
	 */
	static int readUnsignedInt(InputStream is) throws IOException {
		int val = 0;
		char c = skipWhitespace(is);
		if (c < '0' || c > '9') {
			throw new IOException(errorText + c);
		}
		while (true) {
			if (c < '0' || c > '9')
				break;
			val = val * 10;
			val += c - '0';
			c = readCharSkippingComments(is);
		}
		return val;
	}

	static int readUnsignedIntData(DataInput is) throws IOException {
		int val = 0;
		char c = skipWhitespaceData(is);
		if (c < '0' || c > '9') {
			throw new IOException(errorText + c);
		}
		while (true) {
			if (c < '0' || c > '9') 
				break;
			val = val * 10;
			val += c - '0';
			c = readCharSkippingCommentsData(is);
		}
		return val;
	}

	/**
	 * Skips space, tab, CR and LF, and returns the first other character, which has already been
	 * consumed from the stream.
	 */
	static char skipWhitespace(InputStream is) throws IOException {
		char c;
		while (true) {
			c = readCharSkippingComments(is);
			if (c == ' ') {
				continue;
			}
			if (c == '\t') {
				continue;
			}
			if (c == '\n') {
				continue;
			}
			if (c == '\r') {
				continue;
			}
			break;
		}
		return c;
	}

	static char skipWhitespaceData(DataInput is) throws IOException {
		char c;
		while (true) {
			c = readCharSkippingCommentsData(is);
			if (c == ' ') {
				continue;
			}
			if (c == '\t') {
				continue;
			}
			if (c == '\n') {
				continue;
			}
			if (c == '\r') {
				continue;
			}
			break;
		}
		return c;
	}

	static boolean readBit(BitBuffer buffer, InputStream is) throws IOException {
		if (buffer.bitIndex == -1) {
			buffer.currentByte = is.read();
			buffer.bitIndex = 7;
		}
		// The index is decremented after the shift, so after bit 0 it reaches -1 and the next call
		// reads a new byte.
		return (((buffer.currentByte >> buffer.bitIndex--) & 0x01) != 0) ? true : false;
	}
}
