/*
 * Precomputes weighted luma and chroma products for every sample value of the given bit depth,
 * 2^bits entries per table.
 */
package com.cytania.reader.pro.color;

/**
 * RGB to YCbCr color tables
 */
class RgbToYccTables {
	float[] redLuma;
	float[] greenLuma;
	float[] blueLuma;
	float[] redChroma;
	float[] blueChroma;

	public RgbToYccTables(int bitsPerSample) {

		redLuma = new float[1 << bitsPerSample];
		greenLuma = new float[1 << bitsPerSample];
		blueLuma = new float[1 << bitsPerSample];
		redChroma = new float[1 << bitsPerSample];
		blueChroma = new float[1 << bitsPerSample];
		// The luma weights sum to 1.0: for 255 the parts 76.2195, 149.583 and 29.1975 add back to
		// 255.
		for (int i = 0; i < redLuma.length; i++) {
			redLuma[i] = 0.2989f * i;
			greenLuma[i] = 0.5866f * i;
			blueLuma[i] = 0.1145f * i;
			redChroma[i] = 0.71316504f * i;
			blueChroma[i] = 0.56465274f * i;
		}
	}
}
