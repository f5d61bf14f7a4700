package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * JFIF APP0 segment; holds the optional uncompressed RGB thumbnail.
 */
public class JFIFApp0 extends Marker {

	/** JFIF identifier: "JFIF" and a zero byte */
	static final byte[] JFIF = {0x4A, 0x46, 0x49, 0x46, 0x00};

	/** size and RGB samples of a raw thumbnail, null if there is none */
	int width, height;
	byte[] rgb;

	public JFIFApp0(RandomAccessInput in, long offset) throws IOException {
		super(in, offset);
	}

	/**
	 * @param id at least 12 bytes, from the FF of the segment on
	 */
	public static boolean isJFIF(byte[] id, int off) {
		return isApp0(id, off, JFIF);
	}

	static boolean isApp0(byte[] id, int off, byte[] identifier) {
		if ((id[off] & 0xFF) != 0xFF || (id[off + 1] & 0xFF) != 0xE0) {
			return false;
		}
		for (int i = 0; i < identifier.length; i++) {
			if (id[off + 4 + i] != identifier[i]) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void readMarker() throws IOException {
		ro.seek(offset + 16);
		readThumbnail();
	}

	/**
	 * Reads width, height and the RGB samples of a raw thumbnail at the current position.
	 */
	void readThumbnail() throws IOException {
		width = ro.read();
		height = ro.read();
		if (width > 0 && height > 0) {
			rgb = new byte[3 * width * height];
			ro.readFully(rgb);
		}
	}
}
