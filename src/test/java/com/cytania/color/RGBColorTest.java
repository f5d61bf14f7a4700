/*
 * Checks RGBColor conversions for sRGB: white's Lab and Luv values, luminance and gamma, round
 * trips through LCh, and conversion of pure red into Adobe RGB and from a D65 to a D50 white.
 */
package com.cytania.color;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RGBColorTest {

	@Test
	public void convertsBetweenRgbXyzLabLuvAndLch() {
		RGBColor srgb = RGB_ColorSpace.get(RGB_ColorSpace.RGB_CS_Type.S_RGB);
		float[] c = new float[3];
		srgb.rgb2lab(255, 255, 255, c);
		assertArrayEquals(new float[]{100, 0, 0}, c, 0.01f);
		srgb.rgb2luv(255, 255, 255, c);
		assertArrayEquals(new float[]{100, 0, 0}, c, 0.01f);
		assertEquals(1, srgb.rgb2y(255, 255, 255), 1e-4);
		// 46/255 ≈ 0.180 encoded by the sRGB curve, 1.055 · 0.180^(1/2.4) - 0.055 ≈ 0.462, is 118
		// of 255.
		assertEquals(118, srgb.applyGamma(46), 0);

		srgb.rgb2lab(200, 100, 50, c);
		srgb.lab2lchab(c[0], c[1], c[2], c);
		srgb.lchab2rgb(c[0], c[1], c[2], c);
		// The tolerance 0.002 is about half a level of 1/255.
		assertArrayEquals(new float[]{200 / 255f, 100 / 255f, 50 / 255f}, c, 0.002f);
		srgb.rgb2luv(200, 100, 50, c);
		srgb.luv2lchuv(c[0], c[1], c[2], c);
		srgb.lchuv2rgb(c[0], c[1], c[2], c);
		assertArrayEquals(new float[]{200 / 255f, 100 / 255f, 50 / 255f}, c, 0.002f);
	}

	@Test
	public void convertsBetweenRgbSpacesAndAdaptsWhite() {
		float[] xyz = new float[3];
		RGB_ColorSpace.get(RGB_ColorSpace.RGB_CS_Type.S_RGB).rgb2xyz(255, 0, 0, xyz);
		assertArrayEquals(new float[]{0.4124f, 0.2126f, 0.0193f}, xyz, 0.001f);
		float[] rgb = new float[3];
		RGB_ColorSpace.get(RGB_ColorSpace.RGB_CS_Type.ADOBE_RGB).xyz2rgb(xyz[0], xyz[1], xyz[2], rgb);
		// Adobe RGB's wider red primary needs only about 219 of 255 to reach sRGB's full red.
		assertArrayEquals(new float[]{219 / 255f, 0, 0}, rgb, 0.004f);

		ChromaticAdaptation ca = new ChromaticAdaptation(ChromaticAdaptation.CA_Type.BRADFORD,
				new ReferenceWhite(E_WhitePoint.D65.getWhitePoint()), new ReferenceWhite(E_WhitePoint.D50.getWhitePoint()));
		ca.convert(xyz[0], xyz[1], xyz[2], xyz);
		assertArrayEquals(new float[]{0.4361f, 0.2225f, 0.0139f}, xyz, 0.001f);
	}
}
