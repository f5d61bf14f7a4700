package com.cytania.reader.pro.color;

/**
 * Returns luminance value for each pixel without scaling
 */
class GreyPassPixelProcessor extends PixelProcessor {
	final YccToGreyProcessor processor;

	GreyPassPixelProcessor(YccToGreyProcessor processor) {
		this.processor = processor;
	}

	@Override
	protected void processPixel(int[] i, int[] j) {
		j[0] = i[0];
	}
}
