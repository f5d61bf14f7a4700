/*
 * Parses a GIF plain text extension: after two skipped bytes it reads a header of grid position
 * and size, character cell size and two color indexes, then gathers text sub-blocks up to a
 * zero-length one and joins them as one string, one char per byte. The parsed fields are exposed
 * through getters, and length gives the bytes consumed so a caller can seek past the block.
 */
package com.cytania.reader.gif;

import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.qp.ObjectStack;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;
import java.util.ArrayList;

public class PlainTextExtension implements GifExtension {
	public final int blockSize;
	public final int textGridLeft;
	public final int textGridTop;
	public final int textGridWidth;
	public final int textGridHeight;
	public final int characterCellWidth;
	public final int characterCellHeight;
	public final int textForegroundColorIndex;
	public final int textBackgroundColorIndex;

	String comment;

	int length;

	public PlainTextExtension(IOParameterBlock source) throws IOException {
		RandomAccessInput input = source.getSourceStream();
		ArrayList<byte[]> strings = new ArrayList<byte[]>();
		int size = 0;
		input.readUnsignedByte();
		input.readUnsignedByte();
		blockSize = input.read();
		// Masking yields an unsigned value from 0 to 65535 for each of the four 16-bit grid
		// fields.
		textGridLeft = input.readShort(18761) & 0xFFFF;
		textGridTop = input.readShort(18761) & 0xFFFF;
		textGridWidth = input.readShort(18761) & 0xFFFF;
		textGridHeight = input.readShort(18761) & 0xFFFF;
		characterCellWidth = input.readUnsignedByte();
		characterCellHeight = input.readUnsignedByte();
		textForegroundColorIndex = input.readUnsignedByte();
		textBackgroundColorIndex = input.readUnsignedByte();
		do {
			int l = input.read();
			size++;
			// A zero or negative length ends the text while the shared disabled flag is false.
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
		// Adds 15 fixed bytes (two skipped, block size, four 16-bit fields, four single bytes);
		// one 3-byte block plus terminator gives size 5 and length 20.
		length = size + 15;
		if(ObjectStack.SObject.state != 0) {
			ScreenDescriptor.disabled = !ScreenDescriptor.disabled;
		}
	}

	public int getLength() {
		return length;
	}

	public String getComment() {
		return comment;
	}

	public int getExtensionType() {
		return PLAIN_TEXT_EXTENSION;
	}

	public int getTextGridLeft() {
		return textGridLeft;
	}

	public int getTextGridTop() {
		return textGridTop;
	}

	public int getTextGridWidth() {
		return textGridWidth;
	}

	public int getTextGridHeight() {
		return textGridHeight;
	}

	public int getCharacterCellWidth() {
		return characterCellWidth;
	}

	public int getCharacterCellHeight() {
		return characterCellHeight;
	}

	public int getTextForegroundColorIndex() {
		return textForegroundColorIndex;
	}

	public int getTextBackgroundColorIndex() {
		return textBackgroundColorIndex;
	}
}
