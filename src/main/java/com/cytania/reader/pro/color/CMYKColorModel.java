/*
 * A 32-bit ColorModel that reads a packed int as C, M, Y and K bytes from high to low, and gives
 * opaque RGB by subtracting ink plus black from 255.
 */
package com.cytania.reader.pro.color;

import java.awt.image.ColorModel;
import java.awt.image.Raster;

public class CMYKColorModel extends ColorModel {

	public CMYKColorModel() {
		super(32);
	}

        @Override
	public boolean isCompatibleRaster(Raster raster) {
		if (raster.getNumBands() == 4) {
			return true;
		}
		return false;
	}

        @Override
	public int getRed(int pixel) {
		// Example: cyan 0x40 with black 0x20 gives 255-(64+32) = 159; any sum above 255 clamps to
		// 0.
		return Math.max(0, 255 - ((pixel >> 24 & 0xff) + (pixel & 0xff)));
	}

        @Override
	public int getGreen(int pixel) {
		return Math.max(0, 255 - ((pixel >> 16 & 0xff) + (pixel & 0xff)));
	}

        @Override
	public int getBlue(int pixel) {
		return Math.max(0, 255 - ((pixel >> 8 & 0xff) + (pixel & 0xff)));
	}

        @Override
	public int getAlpha(int pixel) {
		return 255;
	}

        @Override
	public int getPixelSize() {
		return 32;
	}

}
