/*
 * Abstract source that hands out pixels one at a time into a caller-supplied array.
 */
package com.cytania.reader.pro.image;

public abstract class PixelReader {
	
	public abstract boolean readNextPixel(int[] rgbxba);

	public abstract boolean hasMorePixels();
	
}
