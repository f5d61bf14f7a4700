/*
 * Parses a GIF application extension: after a fixed header with an 8-byte identifier, which is
 * logged, and a 3-byte code, it collects data sub-blocks up to a zero-length one and records the
 * total byte length so the caller can seek past it.
 */
package com.cytania.reader.gif;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Logger;

class ApplicationExtension implements GifExtension {
	final int headerSize;
	byte[] appIdentifier = new byte[8];
	final int authCode;
	ArrayList<byte[]> subBlocks = new ArrayList<byte[]>();
	final int length;
	private static final String loggerName;

	// decodes the logger name
	static {
		char[] chars = "".toCharArray();
		int count = chars.length;

		for(int i = 0; count > i; i++) {
			char c = chars[i];
			byte key;
			switch(i % 5) {
				case 0:
					key = 115;
					break;
				case 1:
					key = 3;
					break;
				case 2:
					key = 8;
					break;
				case 3:
					key = 71;
					break;
				default:
					key = 34;
			}

			chars[i] = (char) (c ^ key);
			if(count == 0) {
				chars = chars;
				i = count;
				count = chars.length;
			}
		}

		loggerName = new String(chars).intern();
	}

	ApplicationExtension(IOParameterBlock source) throws IOException {
		int size = 0;
		RandomAccessInput input = source.getSourceStream();
		input.readUnsignedByte();
		input.readUnsignedByte();
		headerSize = input.readByte();
		input.readFully(appIdentifier);
		Logger.getLogger(loggerName).info(new String(appIdentifier));
		// Low byte first: bytes 01 02 03 give 0x030201.
		authCode = input.readUnsignedByte() | input.readUnsignedByte() << 8 | input.readUnsignedByte() << 16;

		// While the shared disabled flag is false, a zero length byte ends the loop but is still
		// counted in size.
		do {
			int blockLength = input.readUnsignedByte();
			size++;
			if(blockLength <= 0 && !ScreenDescriptor.disabled) {
				if(ScreenDescriptor.disabled) {
					size += blockLength;
				} else {
					break;
				}
			} else {
				size += blockLength;
			}

			byte[] block = new byte[blockLength];
			input.readFully(block);
			subBlocks.add(block);
		} while(!ScreenDescriptor.disabled);

		// Adds the 14 fixed bytes; one 3-byte sub-block plus its terminator gives size 5 and
		// length 19.
		length = size + 14;
	}

	public int getLength() {
		return length;
	}

	public int getExtensionType() {
		return APPLICATION_EXTENSION;
	}
}
