/*
 * Checks IComposite modes on a single pixel, composing a source of (200, 100, 50) over a backdrop
 * of (50, 100, 200) and allowing each channel to be off by one level.
 */
package com.cytania.color;

import static org.junit.Assert.assertEquals;

import com.cytania.reader.pdf.CompositeType;

import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

import org.junit.Test;

public class ICompositeTest {

	private static int[] compose(CompositeType type, float alpha) {
		WritableRaster src = Raster.createInterleavedRaster(DataBuffer.TYPE_BYTE, 1, 1, 3, null);
		WritableRaster dst = src.createCompatibleWritableRaster();
		WritableRaster out = src.createCompatibleWritableRaster();
		src.setPixel(0, 0, new int[]{200, 100, 50});
		dst.setPixel(0, 0, new int[]{50, 100, 200});
		new IComposite(type, alpha).createContext(null, null, null).compose(src, dst, out);
		return out.getPixel(0, 0, (int[]) null);
	}

	private static void assertPixel(int[] expected, int[] actual) {
		for (int i = 0; i < 3; i++) {
			assertEquals(expected[i], actual[i], 1);
		}
	}

	@Test
	public void blendsPixelsByMode() {
		// Screen is s + d - s·d/255: red 200 + 50 - 39.2 = 210.8, green 100 + 100 - 39.2 = 160.8.
		assertPixel(new int[]{210, 160, 210}, compose(CompositeType.SCREEN, 1));
		assertPixel(new int[]{85, 86, 173}, compose(CompositeType.SOFTLIGHT, 1));
		// The backdrop minus the source, clamped at 0: blue 200 - 50 = 150, while red goes
		// negative and green reaches zero.
		assertPixel(new int[]{0, 0, 150}, compose(CompositeType.SUB, 1));
		// Multiply is s·d/255: 200·50 and 100·100 both give 39.2.
		assertPixel(new int[]{39, 39, 39}, compose(CompositeType.MULTIPLY, 1));
		assertPixel(new int[]{78, 128, 228}, compose(CompositeType.LUMINOSITY, 1));
		assertPixel(new int[]{171, 71, 21}, compose(CompositeType.HUE, 1));
		// half the screen result over the backdrop
		assertPixel(new int[]{130, 130, 205}, compose(CompositeType.SCREEN, 0.5f));
	}
}
