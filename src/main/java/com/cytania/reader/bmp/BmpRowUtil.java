package com.cytania.reader.bmp;

/**
 * Row sizes of BMP pixel data.
 */
class BmpRowUtil {

	/**
	 * @return the bytes of a row, padded to a multiple of 4
	 */
	static int rowLength(int width, int bitsPerPixel) {
		return (width * bitsPerPixel + 31) / 32 * 4;
	}
}
