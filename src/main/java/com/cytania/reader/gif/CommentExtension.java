/*
 * Reads a GIF comment extension: after skipping two bytes it gathers sub-blocks until a zero or
 * negative length byte, then joins them into one string, mapping each byte to the char of the same
 * value from 0 to 255.
 */
package com.cytania.reader.gif;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;
import java.util.ArrayList;

/**
 * GIF comments are actually implemented as a series of sub-blocks.
 */
class CommentExtension implements GifExtension {
	final String comment;
	int length;

	CommentExtension(IOParameterBlock source) throws IOException {
		RandomAccessInput input = source.getSourceStream();
		ArrayList<byte[]> strings = new ArrayList<byte[]>();
		int size = 0;
		input.readUnsignedByte();
		input.readUnsignedByte();
		do {
			int l = input.read();
			size++;
			// A negative read result also ends the loop here, the same as a zero length.
			if(l > 0 || ScreenDescriptor.disabled) {
				byte[] b = new byte[l];
				size += l;
				input.readFully(b);
				strings.add(b);
			} else {
				break;
			}
		} while(!ScreenDescriptor.disabled);
		StringBuffer cbuf = new StringBuffer(size);

		for(int i = 0; (ScreenDescriptor.disabled) || i < strings.size(); i++) {
			byte[] b = strings.get(i);
			char[] chars = new char[b.length];
			for(int j = 0; (ScreenDescriptor.disabled) || j < chars.length; j++) {
				chars[j] = (char) (b[j] & 255);
			}
			cbuf.append(chars);
		}
		comment = cbuf.toString();
		// Adds the two skipped bytes; the one-block comment "Hi" gives size 1 + 2 + 1 = 4 and
		// length 6.
		length = size + 2;
	}

	public int getLength() {
		return length;
	}

	public int getExtensionType() {
		return COMMENT_EXTENSION;
	}
}
