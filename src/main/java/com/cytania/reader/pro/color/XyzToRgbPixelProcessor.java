package com.cytania.reader.pro.color;

class XyzToRgbPixelProcessor extends PixelProcessor {

	final XyzColorProcessor processor;

	XyzToRgbPixelProcessor(XyzColorProcessor processor) {
		this.processor = processor;
	}

	@Override
	protected void processPixel(int[] i, int[] j) {
		int x = (int) (maxValue0 & i[0]);
		int y = (int) (maxValue1 & i[1]);
		int z = (int) (maxValue2 & i[2]);

		processor.rgbColor.xyz2rgb(x, y, z, floatBuffer);

		j[0] = (int) floatBuffer[0];
		j[1] = (int) floatBuffer[1];
		j[2] = (int) floatBuffer[2];
	}

}
