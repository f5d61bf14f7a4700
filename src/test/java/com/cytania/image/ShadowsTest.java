package com.cytania.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.Test;

public class ShadowsTest {

	@Test
	public void controlsShadowsAndRecoversHighlights() {
		// 16x16 dark grey gradient, 0 at the left to 120 at the right
		BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 256; i++) {
			img.setRGB(i % 16, i / 16, i % 16 * 8 * 0x010101);
		}
		BufferedImage out = new ShadowsEnhanceOp(img).filter(img, null);
		int[] lift = new int[16];
		for (int x = 0; x < 16; x++) {
			lift[x] = (out.getRGB(x, 3) & 0xff) - x * 8;
			assertTrue(lift[x] >= 0);
		}
		assertEquals(0, lift[0]);
		assertEquals(6, lift[1]);
		assertTrue(lift[4] > lift[15]);
		// a grey ramp 0, 60, 120, 180 is lifted as well
		BufferedImage grey = new BufferedImage(4, 1, BufferedImage.TYPE_BYTE_GRAY);
		grey.getRaster().setPixels(0, 0, 4, 1, new int[]{0, 60, 120, 180});
		assertArrayEquals(new int[]{0, 82, 132, 182}, new ShadowsEnhanceOp(grey).filter(grey, null).getRaster().getPixels(0, 0, 4, 1, (int[]) null));

		// the control functions: shadows lift by a gain set from the cube root of the first value
		float[] f = new float[3];
		float t = (float) (1 - Math.cbrt(0.2));
		float gain = 1 + t * t * (2 - t * t * t) * 0.5f;
		float[] lifted = {0.2f * gain, 0.3f * gain, 0.1f * gain};
		new LightenFunction().compute(f, 0.2f, 0.3f, 0.1f);
		assertArrayEquals(lifted, f, 1e-5f);
		new HighlightRecoveryFunction().compute(f, 0.2f, 0.3f, 0.1f);
		assertArrayEquals(lifted, f, 1e-5f);
		// highlights: the mirrored functions pull bright values down by as much
		float[] lowered = {1 - lifted[0], 1 - lifted[1], 1 - lifted[2]};
		new InvertedFunction().compute(f, 0.8f, 0.7f, 0.9f);
		assertArrayEquals(lowered, f, 1e-5f);
		new DarkenFunction().compute(f, 0.8f, 0.7f, 0.9f);
		assertArrayEquals(lowered, f, 1e-5f);
		// the control ops select their filter by a hidden name, empty here
		assertThrows(IllegalArgumentException.class, () -> new ShadowsControlOp(new float[]{1, 1, 1}).filter(img, null));
		assertThrows(IllegalArgumentException.class, () -> new HighlightsControlOp(new float[]{1, 1, 1}).filter(img, null));
	}
}
