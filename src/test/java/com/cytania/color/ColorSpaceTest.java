package com.cytania.color;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Color;

import org.junit.Test;

public class ColorSpaceTest {

	@Test
	public void pdfColorSpacesGiveRgb() {
		int grey = new Lab(E_WhitePoint.D50.getWhitePoint()).getRGB(new float[]{50, 0, 0});
		assertEquals(118, grey & 0xff, 2);
		assertEquals(grey & 0xff, (grey >> 8) & 0xff, 2);
		assertEquals(grey & 0xff, (grey >> 16) & 0xff, 2);
		// L=100 under a D65 white is white: each channel 254 or 255
		assertEquals(0xfefefe, new Lab(E_WhitePoint.D65.getWhitePoint()).getRGB(new float[]{100, 0, 0}) & 0xfefefe);

		assertEquals(0xffff7f00, new DeviceRGB().getRGB(new float[]{1, 0.5f, 0}));
		Indexed indexed = new Indexed(new DeviceRGB(), 1, new byte[]{(byte) 255, 0, 0, 0, 0, (byte) 255});
		assertEquals(Color.BLUE, indexed.getColor(new float[]{1}));
		// an entry of a Lab base (L=1, a=b=0) is near black, not read as red
		int dark = new Indexed(new Lab(E_WhitePoint.D50.getWhitePoint()), 0, new byte[]{(byte) 255, 0, 0}).getRGB(new float[]{0});
		assertEquals(0xff000000, dark & 0xfff0f0f0);

		CalRGB cal = new CalRGB(E_WhitePoint.D65.getWhitePoint());
		cal.setMakeNormalization(true);
		assertArrayEquals(new float[]{1, 0.5f, 0}, cal.toRGB(new float[]{255, 127.5f, 0}), 0.01f);

		YCbCrColorSpace ycc = new YCbCrColorSpace();
		assertArrayEquals(new float[]{1, 0.5f, 0}, ycc.toRGB(ycc.fromRGB(new float[]{1, 0.5f, 0})), 0.001f);
	}

	@Test
	public void darkLabRoundTripsThroughXyz() {
		// L=5, a=b=0 takes the linear branch of the inverse function for X, Y and Z
		Lab lab = new Lab(E_WhitePoint.D50.getWhitePoint());
		assertArrayEquals(new float[]{5, 0, 0}, lab.fromCIEXYZ(lab.toCIEXYZ(new float[]{5, 0, 0})), 0.01f);
	}
}
