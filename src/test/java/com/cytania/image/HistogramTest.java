package com.cytania.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.util.Arrays;

import org.junit.Test;

public class HistogramTest {

	@Test
	public void transformsHistogramsAndHelps() {
		// a 4x3 grey ramp 0..220 counts once in every twentieth bin
		BufferedImage ramp = new BufferedImage(4, 3, BufferedImage.TYPE_BYTE_GRAY);
		for (int i = 0; i < 12; i++) {
			ramp.getRaster().setSample(i % 4, i / 4, 0, i * 20);
		}
		int[] h = Histogram.createHistogramm(ramp);
		assertEquals(12, Arrays.stream(h).sum());
		assertEquals(1, h[220]);

		// an even histogram maps 0..255 evenly below the cutoff: 2 (i + 1) of 513 steps of 220;
		// half the blend goes half way, values from the cutoff on pass
		int[] even = new int[256];
		Arrays.fill(even, 4);
		float[] out = new float[1];
		new NonLinearHistogramTransform(even, 1, 0, 220).compute(out, 100);
		assertEquals(87, out[0], 0);
		NonLinearHistogramTransform half = new NonLinearHistogramTransform(even, 0.5f, 0, 220);
		half.compute(out, 100);
		assertEquals(94, out[0], 0);
		half.compute(out, 230);
		assertEquals(230, out[0], 0);
		// bins with more samples get more of the output range
		int[] dark = new int[256];
		Arrays.fill(dark, 0, 128, 16);
		Arrays.fill(dark, 128, 256, 1);
		new NonLinearHistogramTransform(dark, 1, 0, 220).compute(out, 127);
		assertTrue(out[0] > 170);

		// scaling down: each 2x2 block of one grey becomes one pixel of that grey
		BufferedImage blocks = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 16; i++) {
			blocks.setRGB(i % 4, i / 4, (40 + 60 * (i % 4 / 2) + 120 * (i / 8)) * 0x010101);
		}
		BufferedImage small = ImageOps.scaleDownByN(blocks, 2);
		assertEquals(2, small.getHeight());
		assertEquals(100, small.getRGB(1, 0) & 0xff, 1);
		assertEquals(160, small.getRGB(0, 1) & 0xff, 1);

		// image helpers
		BufferedImage red = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
		red.setRGB(0, 0, 0xff0000);
		assertEquals(76, ImageOps.fromRGBtoGrayscale(red).getRaster().getSample(0, 0, 0));
		assertSame(red, ImageOps.removeAlpha(red));
		BufferedImage argb = ImageOps.ensureAlpha(red);
		assertEquals(0xffff0000, argb.getRGB(0, 0));
		assertEquals(200, ImageOps.pixelFunction(argb, new RescaleFunction(0, 255, 100, 200, null)).getRGB(0, 0) >> 16 & 0xff);

		// raster helpers: rescale maps the raster's range onto 0..255
		WritableRaster r = ImageUtils.createFloatRaster(3, 1, 1);
		r.setSamples(0, 0, 3, 1, 0, new float[]{10, 35, 60});
		assertArrayEquals(new float[]{0, 127.5f, 255}, RasterOps.rescale(r).getSamples(0, 0, 3, 1, 0, (float[]) null), 1e-3f);
		RasterOps.threshold(r, 30);
		RasterOps.add(r, -50);
		RasterOps.clamp(r);
		assertArrayEquals(new float[]{0, 0, 10}, r.getSamples(0, 0, 3, 1, 0, (float[]) null), 0);
	}

	@Test
	public void rankFiltersRemoveASpike() {
		// grey 50 with a spike of 250 and a dark pixel of 10; the windows are 2r wide
		WritableRaster spot = FilterTest.grey(5, 5, 50).getRaster();
		spot.setSample(2, 2, 0, 250);
		spot.setSample(0, 4, 0, 10);
		int[] flat = new int[25];
		Arrays.fill(flat, 50);
		for (int r = 1; r <= 2; r++) {
			assertArrayEquals(flat, ImageUtils.median(spot, null, r).getPixels(0, 0, 5, 5, (int[]) null));
		}
		assertEquals(10, ImageUtils.min(spot, null, 1).getSample(0, 3, 0));
		assertEquals(50, ImageUtils.min(spot, null, 1).getSample(1, 1, 0));
		assertEquals(250, ImageUtils.max(spot, null, 1).getSample(1, 1, 0));
		assertEquals(50, ImageUtils.max(spot, null, 1).getSample(3, 3, 0));
	}

	@Test
	public void rankWindowCountsPlacesOutsideTheImageInBinZero() {
		// a 4x4 image with radius 2: the window at x spans x - 1 .. x + 2, so 3, 4, 3, 2 of its
		// columns (and rows) lie in the image and the rest of its 16 places count in bin 0
		WritableRaster src = FilterTest.grey(4, 4, 5).getRaster();
		WritableRaster outside = new SlideProcessor(src, 2, 0.5f) {
			@Override
			protected int getValue(int[] buf) {
				return buf[0];
			}
		}.filter(null);
		int[] inside = {3, 4, 3, 2};
		for (int i = 0; i < 16; i++) {
			assertEquals(16 - inside[i % 4] * inside[i / 4], outside.getSample(i % 4, i / 4, 0));
		}
	}
}
