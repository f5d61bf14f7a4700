package com.cytania.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.cytania.function.ChainFunction;

import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.awt.image.WritableRaster;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class FilterTest {

	static BufferedImage grey(int w, int h, int value) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
		WritableRaster r = img.getRaster();
		for (int i = 0; i < w * h; i++) {
			r.setSample(i % w, i / w, 0, value);
		}
		return img;
	}

	static int at(BufferedImage img, int x, int y) {
		return img.getRaster().getSample(x, y, 0);
	}

	@Test
	public void blursThresholdsAndLooksUp() {
		// a spot of 200 spreads over its neighbours and keeps its sum (less truncation)
		BufferedImage spot = grey(7, 7, 0);
		spot.getRaster().setSample(3, 3, 0, 200);
		BufferedImage blurred = new GaussianBlurOp(2).filter(spot, null);
		int sum = 0;
		for (int i = 0; i < 49; i++) {
			sum += at(blurred, i % 7, i / 7);
		}
		assertEquals(200, sum, 15);
		assertTrue(at(blurred, 3, 3) < 100 && at(blurred, 2, 3) > 15 && at(blurred, 3, 4) > 15);

		// a 4x3 ramp 0..220: samples below 100 become 0
		BufferedImage ramp = new BufferedImage(4, 3, BufferedImage.TYPE_BYTE_GRAY);
		for (int i = 0; i < 12; i++) {
			ramp.getRaster().setSample(i % 4, i / 4, 0, i * 20);
		}
		BufferedImage th = new ThresholdOp(100).filter(ramp, null);
		// alpha passes unchanged
		BufferedImage argb = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		argb.setRGB(0, 0, 0x80c83250);
		assertEquals(0x80c80000, new ThresholdOp(100).filter(argb, null).getRGB(0, 0));
		// log then exp lookups give the ramp back within one log step (up to 4 levels near 220)
		BufferedImage log = new LogLookupOp().filter(ramp, null);
		assertEquals((int) (255 / Math.log1p(255) * Math.log1p(20)), at(log, 1, 0));
		BufferedImage back = new ExpLookupOp().filter(log, null);
		for (int i = 0; i < 12; i++) {
			assertEquals(i * 20 < 100 ? 0 : i * 20, at(th, i % 4, i / 4));
			assertEquals(i * 20, at(back, i % 4, i / 4), 4);
		}

		// smooth threshold and log sharpening start past their filter lookup (a hidden name)
		BufferedImage log100 = new LogLookupOp().filter(grey(5, 5, 100), null);
		ThresholdSmoothOp smooth = new ThresholdSmoothOp(1);
		ChainFunction f = new ChainFunction(new SwapBlendFunction(100), new ThresholdSmoothOp.Difference());
		assertEquals(100, at(smooth.expImage(log100, log100, log100, 1, f), 2, 2), 1);
		// masks 50 and 0 swap to (0, 40), a difference of -40 * 1.1 in the log domain
		float k = (float) (255 / Math.log1p(255));
		int darker = (int) Math.expm1((at(log100, 0, 0) - 44) / k);
		assertEquals(darker, at(smooth.expImage(log100, grey(5, 5, 50), grey(5, 5, 0), 1, f), 0, 0), 1);

		BufferedImage bright = grey(5, 5, 100);
		bright.getRaster().setSample(2, 2, 0, 150);
		BufferedImage logBright = new LogLookupOp().filter(bright, null);
		float[] box = new float[9];
		Arrays.fill(box, 1 / 9f);
		Kernel kernel = new Kernel(3, 3, box);
		BufferedImage sharp = new ConvolveLogOp(kernel, 1).applyLogAdjust(logBright, new ConvolveOp(kernel).filter(logBright, null), grey(5, 5, 0));
		assertTrue(at(sharp, 2, 2) > 150 && at(sharp, 1, 2) < 100);
	}

	@Test
	public void gaussianBlursStayCentred() {
		// a white spot amid black, radius 2: the peak stays at the spot, with even neighbours
		BufferedImage spot = new BufferedImage(7, 7, BufferedImage.TYPE_INT_RGB);
		spot.setRGB(3, 3, 0xffffff);
		for (BufferedImage b : new BufferedImage[]{ImageOps.gaussianBlurC(spot, null, 2), ImageOps.gaussianBlurE(spot, null, 2)}) {
			assertEquals(46, at(b, 3, 3));
			assertEquals(28, at(b, 2, 3));
			assertEquals(28, at(b, 4, 3));
			assertEquals(28, at(b, 3, 4));
		}
	}

	@Test
	public void createsFiltersByClassName() {
		Map<String, Object> params = new HashMap<>();
		params.put("r", 2);
		assertTrue(FilterFactory.createFilter("GaussianBlurOp", params) instanceof GaussianBlurOp);
		assertTrue(FilterFactory.createFilter("LogLookupOp", null) instanceof LogLookupOp);
		assertThrows(IllegalArgumentException.class, () -> FilterFactory.createFilter("GaussianBlurOp", null));
		// the ops' own filter names are hidden and empty, so their lookup finds nothing
		assertThrows(IllegalArgumentException.class, () -> new ThresholdSmoothOp(1).filter(grey(4, 3, 9), null));
	}
}
