package com.cytania.reader.pro.color;

class XyzToRgbPixelProcessor extends PixelProcessor {

	final XyzColorProcessor processor;

	XyzToRgbPixelProcessor(XyzColorProcessor processor) {
		this.processor = processor;
	}

	@Override
	protected void processPixel(int[] i, int[] j) {
		// XYZ relative to the space's white, as ColorSpacePixelProcessor writes it
		float x = (float) ((maxValue0 & i[0]) * processor.rgbColor.refWhite.Xn / maxValue0);
		float y = (float) (maxValue1 & i[1]) / maxValue1;
		float z = (float) ((maxValue2 & i[2]) * processor.rgbColor.refWhite.Zn / maxValue2);

		processor.rgbColor.xyz2rgb(x, y, z, floatBuffer);

		// RGB 0..1, clamped, scaled to the channel maximum
		j[0] = Math.round(Math.min(1, Math.max(0, floatBuffer[0])) * maxValue0);
		j[1] = Math.round(Math.min(1, Math.max(0, floatBuffer[1])) * maxValue1);
		j[2] = Math.round(Math.min(1, Math.max(0, floatBuffer[2])) * maxValue2);
	}

}
