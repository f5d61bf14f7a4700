package com.cytania.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

import org.junit.Test;

public class WaveletTest {

	@Test
	public void transformsWaveletsAndPyramids() {
		// 8x8 grey ramp, 20 per column and 8 per row
		BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 64; i++) {
			img.setRGB(i % 8, i / 8, (20 * (i % 8) + 8 * (i / 8)) * 0x010101);
		}
		WaveletObject wo = new WaveletObject(WaveletType.Haar, img, 1);
		assertEquals(4, wo.getSizeX());
		Raster t = wo.getImage().getRaster();
		// averages of 2x2 blocks top left, half differences in the detail quarters
		assertEquals(14, t.getSampleFloat(0, 0, 1), 1e-4);
		assertEquals(10, t.getSampleFloat(4, 1, 0), 1e-4);
		assertEquals(4, t.getSampleFloat(2, 5, 2), 1e-4);
		assertEquals(0, t.getSampleFloat(6, 6, 0), 1e-4);
		Raster back = wo.idwt().getImage().getRaster();
		for (int i = 0; i < 64; i++) {
			assertEquals(20 * (i % 8) + 8 * (i / 8), back.getSampleFloat(i % 8, i / 8, i % 3), 1);
		}

		// 16x16 ramp 5x + 3y; the pyramid pads it to 24x24
		WritableRaster src = ImageUtils.createFloatRaster(16, 16, 1);
		for (int i = 0; i < 256; i++) {
			src.setSample(i % 16, i / 16, 0, 5 * (i % 16) + 3 * (i / 16));
		}
		GaussianPyramid gp = new GaussianPyramid(src, 0.4f, 3);
		assertEquals(12, gp.get(1).getWidth());
		assertEquals(6, gp.get(2).getHeight());
		// the symmetric kernel keeps a ramp: level 1 takes every second source point
		assertEquals(5 * 6 + 3 * 4, gp.get(1).getSampleFloat(3, 2, 0), 0.01);
		WritableRaster collapsed = new LaplacianPyramid(src, 0.4f, 3).collapse();
		for (int i = 0; i < 256; i++) {
			assertEquals(5 * (i % 16) + 3 * (i / 16), collapsed.getSampleFloat(i % 16, i / 16, 0), 0.01);
		}
	}

	@Test
	public void transformWritesIntoAGivenDestination() {
		// 8x8 grey ramp, 20 per column and 8 per row, as above
		BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 64; i++) {
			img.setRGB(i % 8, i / 8, (20 * (i % 8) + 8 * (i / 8)) * 0x010101);
		}
		Haar_DWT dwt = new Haar_DWT();
		dwt.setIterationCount(1);
		BufferedImage dest = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		assertSame(dest, dwt.filter(img, dest));
		assertEquals(14, dest.getRaster().getSample(0, 0, 1));
		assertEquals(10, dest.getRaster().getSample(4, 1, 0));
	}

	@Test
	public void pyramidLevelFiltersBothDirections() {
		// a spike of 100 at (8, 8); level 1 holds it at (4, 4) blurred by [.05 .25 .4 .25 .05]
		// along rows and columns, so 100 * 0.4 * 0.4 = 16 at the centre and 2 beside it
		WritableRaster src = ImageUtils.createFloatRaster(16, 16, 1);
		src.setSample(8, 8, 0, 100);
		Raster level = new GaussianPyramid(src, 0.4f, 2).get(1);
		assertEquals(16, level.getSampleFloat(4, 4, 0), 1e-3);
		assertEquals(2, level.getSampleFloat(3, 4, 0), 1e-3);
	}
}
