package com.cytania.reader.pro.color;

import java.awt.image.ColorModel;

/**
 * Colour model over a colour table: pixel values are table indexes. Everything else is answered
 * by the default model.
 */
class ColorConversions extends ColorModel {
	final ColorTable table;
	final ColorModel defModel;

	ColorConversions(ColorTable table, int bits, ColorModel defModel) {
		super(bits);
		this.table = table;
		this.defModel = defModel;
	}

	@Override
	public int getRGB(int pixel) {
		return table.getRGB(pixel);
	}

	@Override
	public int getRed(int pixel) {
		return (table.getRGB(pixel) >> 16) & 255;
	}

	@Override
	public int getGreen(int pixel) {
		return (table.getRGB(pixel) >> 8) & 255;
	}

	@Override
	public int getBlue(int pixel) {
		return table.getRGB(pixel) & 255;
	}

	@Override
	public int getAlpha(int pixel) {
		return defModel.getAlpha(table.getRGB(pixel));
	}
}
