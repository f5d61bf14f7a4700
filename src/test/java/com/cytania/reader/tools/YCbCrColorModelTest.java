package com.cytania.reader.tools;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/**
 * YCbCr (BT.601, full range, chroma centred on 128) to RGB of packed pixels.
 */
public class YCbCrColorModelTest {

	static int[] rgb(YCbCrColorModel cm, int y, int cb, int cr) {
		int pixel = y << 16 | cb << 8 | cr;
		return new int[] { cm.getRed(pixel), cm.getGreen(pixel), cm.getBlue(pixel), cm.getAlpha(pixel) };
	}

	@Test
	public void convertsToRgb() {
		YCbCrColorModel cm = new YCbCrColorModel();
		// R = Y + 1.402 Cr, G = Y - 0.344136 Cb - 0.714136 Cr, B = Y + 1.772 Cb
		assertArrayEquals(new int[] { 145, 77, 100, 255 }, rgb(cm, 100, 128, 160));
		assertArrayEquals(new int[] { 0, 135, 0, 255 }, rgb(cm, 0, 0, 0));
		// results beyond the range are clamped
		assertArrayEquals(new int[] { 255, 161, 0, 255 }, rgb(cm, 200, 10, 240));
	}
}
