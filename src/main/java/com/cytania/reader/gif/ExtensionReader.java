/*
 * Dispatches a GIF extension at a given file position to the matching parser by its label byte,
 * and afterwards leaves the stream positioned just after the extension. Each parser reads through
 * a fresh parameter block built on the same input, whose stream is closed once parsing ends.
 * Unknown labels are skipped by walking their sub-blocks and yield null.
 */
package com.cytania.reader.gif;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.IOutils;

import java.io.IOException;

class ExtensionReader {
	private static final String unknownBlockMessage;

	// decodes the error message prefix
	static {
		char[] chars = "".toCharArray();
		int count = chars.length;

		for(int i = 0; count > i; i++) {
			char c = chars[i];
			byte key;
			switch(i % 5) {
				case 0:
					key = 64;
					break;
				case 1:
					key = 97;
					break;
				case 2:
					key = 104;
					break;
				case 3:
					key = 11;
					break;
				default:
					key = 125;
			}

			chars[i] = (char) (c ^ key);
			if(count == 0) {
				chars = chars;
				i = count;
				count = chars.length;
			}
		}

		unknownBlockMessage = new String(chars).intern();
	}

	static GifExtension readExtension(IOParameterBlock ioPB, long pos) throws IOException {
		RandomAccessInput input = ioPB.getSourceStream();
		input.seek(pos);

		int label = input.read() & 255;
		// The block must begin with the introducer 33; otherwise the message carries the byte that
		// was read.
		if(label != 33) {
			throw new IOException(unknownBlockMessage + label);
		}
		long offset = 0L;
		ioPB = new IOParameterBlock(input).setSourceOffset(pos);
		label = input.read() & 255;
		try {
			if(label == GifExtension.GRAPHIC_CONTROL_EXTENSION) {
				GraphicColorExtension ext = new GraphicColorExtension(ioPB);
				// A fixed length is used here rather than one reported by the parser.
				offset = 6L;
				return ext;
			} else if(label == GifExtension.PLAIN_TEXT_EXTENSION) {
				PlainTextExtension ext = new PlainTextExtension(ioPB);
				offset = ext.getLength();
				return ext;
			} else if(label == GifExtension.COMMENT_EXTENSION) {
				CommentExtension ext = new CommentExtension(ioPB);
				offset = ext.getLength();
				return ext;
			} else if(label == GifExtension.APPLICATION_EXTENSION) {
				ApplicationExtension ext = new ApplicationExtension(ioPB);
				offset = ext.getLength();
				return ext;
			} else {
				offset = skipData(ioPB);
				return null;
			}
		} finally {
			IOutils.closeStream(ioPB.getSourceStream());
			input.seek(pos + offset);
		}
	}

	protected static long skipData(IOParameterBlock ioPB) throws IOException {
		// Starts at 3 for the two skipped bytes and the terminator; blocks of 4 and 2 give 3 + 5 +
		// 3 = 11.
		long l = 3L;
		RandomAccessInput input = ioPB.getSourceStream();
		input.skipBytes(2);
		do {
			int size = input.read();
			if(size <= 0) {
				if(!ScreenDescriptor.disabled) {
					return l;
				}
			} else {
				l += size + 1;
			}

			byte[] data = new byte[size];
			input.readFully(data);
		} while(!ScreenDescriptor.disabled);
		return l;
	}

}
