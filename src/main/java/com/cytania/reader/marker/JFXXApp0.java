package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * JFIF extension APP0 segment: a thumbnail coded as JPEG (0x10), with a palette (0x11) or as RGB
 * (0x13).
 */
public class JFXXApp0 extends JFIFApp0 {

	/** JFXX identifier: "JFXX" and a zero byte */
	static final byte[] JFXX = {0x4A, 0x46, 0x58, 0x58, 0x00};

	int extension;
	byte[] data;

	public JFXXApp0(RandomAccessInput in, long offset) throws IOException {
		super(in, offset);
	}

	public static boolean isJFXX(byte[] id, int off) {
		return isApp0(id, off, JFXX);
	}

	@Override
	public void readMarker() throws IOException {
		ro.seek(offset + 9);
		extension = ro.read();
		data = new byte[length - 8];
		ro.readFully(data);
		ro.seek(offset + 10);
		if (extension == 0x13) {
			readThumbnail();
		} else if (extension == 0x11) {
			width = ro.read();
			height = ro.read();
			byte[] palette = new byte[768];
			ro.readFully(palette);
			rgb = new byte[3 * width * height];
			for (int i = 0; i < width * height; i++) {
				System.arraycopy(palette, 3 * ro.read(), rgb, 3 * i, 3);
			}
		}
	}

	public boolean isJPEGThumbnail() {
		return extension == 0x10;
	}

	/**
	 * @return the thumbnail as stored after the extension code (a JPEG stream for code 0x10)
	 */
	public byte[] getThumbnailData() {
		return data;
	}
}
