/*
 * Builds an opaque byte-based component model on a YCbCrColorSpace whose red, green and blue
 * answers come from one YCC_Color object. That object is refreshed through setRGB only when the
 * queried pixel differs from its cachedPixel, so repeated queries for one pixel convert once.
 */
package com.cytania.reader.tools;

import com.cytania.color.YCbCrColorSpace;

import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;

/**
 * Converts YCC color values into RGB.
 */

public class YCbCrColorModel extends ComponentColorModel {

	private final YCC_Color color;

	public YCbCrColorModel() {
		this(YCC_Color.YCC_Constants.getYCC_Constants());
	}

	public YCbCrColorModel(YCC_Color.YCC_Constants yccConstants) {
		super(new YCbCrColorSpace(), false, false, 
				ColorModel.OPAQUE, DataBuffer.TYPE_BYTE);
		// The color object is per-model state shared by all getters, so interleaved pixels force
		// repeated refreshes.
		color = yccConstants.getColor();
	}

	@Override
	public int getRed(int pixel) {
		if(pixel != color.cachedPixel) {
			color.setRGB(pixel);
		}
		return color.red;
	}

	@Override
	public int getGreen(int pixel) {
		if(pixel != color.cachedPixel) {
			color.setRGB(pixel);
		}
		return color.green;
	}

	@Override
	public int getBlue(int pixel) {
		if(pixel != color.cachedPixel) {
			color.setRGB(pixel);
		}
		return color.blue;
	}

	@Override
	public int getAlpha(int pixel) {
		// Alpha is returned without refreshing for the given pixel.
		return color.alpha;
	}
}
