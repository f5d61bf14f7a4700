/*
 * Converts pixel data between band layouts. convert takes byte or int pixels with band and pixel
 * counts, and getChannel extracts one channel by index and mask. The remaining methods set or
 * report the destination mask, the RGB flag and the color model.
 */
package com.cytania.reader.tiff;

import java.awt.image.ColorModel;

public interface PixelConverter
{

	public abstract byte[] convert(byte pixel[], int nBands, byte tmp[],
			int nPixels);

	public abstract int[] convert(int pixel[], int nBands, byte tmp[],
			int nPixels);

	public abstract byte[] getChannel(byte[] pixel, int nBands, byte[] result,
			int channelIndex, long mask);


    public abstract short[] getChannel(short[] pixel, int nBands, byte[] result,
            int channelIndex, long mask);

	public abstract void setDestinationChannel(long mask);

	public abstract long getDestinationChannel();

	public abstract void setConvertToRGB(boolean flag);

	public abstract boolean isConvertToRGB();
	
	public ColorModel getColorModel();
}
