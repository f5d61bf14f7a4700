/*
 * Exposes a decoder's output as a blob whose content is readable only as a stream from
 * JpegDecoderInputStream. Random-access reads through getBytes and get always throw a
 * RuntimeException with a fixed message built at class load.
 */
package com.cytania.reader.jpeg;

import com.cytania.uio.blob.IBlob;

import java.io.IOException;
import java.io.InputStream;

class JpegBlob extends IBlob {

	private static final String message;

	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 49;
				break;
			case 1:
				key = 86;
				break;
			case 2:
				key = 32;
				break;
			case 3:
				key = 19;
				break;
			default:
				key = 36;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		message = new String(chars).intern();
	}

	JpegDecoder decoder;

	public JpegBlob(JpegDecoder jpegDecoder) {
		decoder = jpegDecoder;
	}

	@Override
	public byte[] getBytes(long pos, int length) {
		throw new RuntimeException(message);
	}

	public int get(long pos, byte[] buf) {
		throw new RuntimeException(message);
	}

	@Override
	protected long computeLength() throws IOException {
		// The cast to long happens before multiplying, so large images do not overflow int. For
		// example, 1000 × 1000 × 3 gives 3,000,000.
		return (long) decoder.width * decoder.height * decoder.getComponentCount();
	}

	@Override
	public InputStream getBinaryStream() {
		return new JpegDecoderInputStream(decoder);
	}

}
