package com.cytania.reader.pro.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class KernelTest {

	@Test
	public void gaussianAndLanczosWeights() {
		// radius 3 is sigma 1: 7 normalised weights, e^(-i*i/2) apart
		float[] w = Gaussian.create1DMatrix(3);
		float sum = 0;
		for (float v : w) {
			sum += v;
		}
		assertEquals(7, w.length);
		assertEquals(1, sum, 1e-5);
		assertEquals(w[2], w[4], 0);
		assertEquals(Math.exp(-0.5), w[2] / w[3], 1e-5);
		assertEquals(Math.exp(-4.5), w[0] / w[3], 1e-5);

		// one white ARGB pixel spreads with the 2-D weights 1/(2 pi) e^(-r*r/2)
		int[][] img = new int[11][11];
		img[5][5] = 0xffffffff;
		int[][] out = new GaussianFilter(3).filter(0, img);
		int centre = (int) (255 / (2 * Math.PI));
		int side = (int) (255 * Math.exp(-0.5) / (2 * Math.PI));
		assertEquals(centre * 0x01010101, out[5][5]);
		assertEquals(side * 0x01010101, out[5][6]);
		assertEquals(side * 0x01010101, out[4][5]);
		assertEquals(0, out[5][9]);

		// Lanczos: sinc(t) sinc(t/a), 1 at 0, 0 at whole numbers and outside (-a, a)
		double sinc05 = 2 / Math.PI;
		assertEquals(sinc05 * Math.sin(Math.PI / 6) / (Math.PI / 6), new LanczosFilter3().compute(0.5), 1e-9);
		assertEquals(sinc05 * Math.sin(Math.PI / 4) / (Math.PI / 4), new LanczosFilter2().compute(-0.5), 1e-9);
		assertEquals(1, new LanczosFilter3().compute(0), 0);
		assertEquals(0, new LanczosFilter3().compute(1), 1e-9);
		assertEquals(0, new LanczosFilter2().compute(2.5), 0);
		// the weights of a half-pixel shift add up to about 1
		double total = 0;
		for (int k = -3; k < 3; k++) {
			total += new LanczosFilter3().compute(k + 0.5);
		}
		assertTrue(Math.abs(total - 1) < 0.02);
	}

	@Test
	public void gaussianKeepsFlatGreyAndMirrorsBothBorders() {
		// a flat grey stays at its level; white pixels on the left and right borders spread alike
		int[][] img = new int[11][11];
		for (int[] row : img) {
			Arrays.fill(row, 0xffc8c8c8);
		}
		assertEquals(0xffc8c8c8, new GaussianFilter(3).filter(0, img)[5][5]);
		img = new int[11][11];
		img[5][0] = img[5][10] = 0xffffffff;
		int[][] out = new GaussianFilter(3).filter(0, img);
		assertEquals(out[5][0], out[5][10]);
	}
}
