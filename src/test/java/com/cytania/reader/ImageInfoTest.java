/*
 * Checks how ColorInfo describes a pixel layout and how ImageInfo takes its size from a reader or
 * from layers. The bits per pixel are the sum of the bits per sample, builders make a new
 * ColorInfo and leave their source as it was, and the bounds of a layered image come only from its
 * visible layers.
 */
package com.cytania.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cytania.reader.pro.color.ColorConstants.CS;
import com.cytania.reader.pro.color.ColorTable;
import com.cytania.reader.pro.decoder.AWTImageDecoder;

import java.awt.image.BufferedImage;

import org.junit.Test;

public class ImageInfoTest {

	@Test
	public void colorInfoOfColorSpace() {
		// RGB with alpha at 8 bits gives 4 samples and 4 * 8 = 32 bits per pixel.
		ColorInfo argb = ColorInfo.get(CS.RGB, 8, true);
		assertEquals(4, argb.samplesPerPixel);
		assertEquals(32, argb.bitsPerPixel);
		assertTrue(argb.hasAlpha());
		assertFalse(ColorInfo.getRGB(8).hasAlpha());
		// callers may write into the returned bits
		argb.getBitsPerSample()[0] = 16;
		assertEquals(8, argb.getBitsPerSample(0));
	}

	@Test
	public void builderMakesModifiedCopy() {
		ColorInfo argb = ColorInfo.getARGB(8);
		// Four samples of 16 bits give 64 bits per pixel, while the ARGB source keeps its 32.
		ColorInfo copy = new ColorInfoBuilder().setColorNames(argb.getColorNames())
				.setColorSpace(argb.colorSpace).setBitsPerSample(new int[] { 16, 16, 16, 16 }).create();
		assertEquals(CS.RGB, copy.colorSpace);
		assertEquals(64, copy.bitsPerPixel);
		assertTrue(copy.hasAlpha());
		assertEquals(32, argb.bitsPerPixel);

		// a palette without a colour space makes an indexed image
		ColorTable palette = new ColorTable.ColorTableByte(8, new byte[] { 0, 0, 0, -1, -1, -1 }, 3);
		// With a palette and no colour space the builder chooses INDEXED and keeps the very same
		// table object.
		ColorInfo indexed = new ColorInfoBuilder().setColorTable(palette).setBitsPerSample(new int[] { 1 }).create();
		assertEquals(CS.INDEXED, indexed.colorSpace);
		assertSame(palette, indexed.colorTable);
	}

	@Test
	public void imageInfoOfReader() {
		// The AWT reader takes its size and colour layout from the ARGB image: 5x3, RGB, with 4
		// samples per pixel.
		ImageReader reader = new AWTImageDecoder.AWTImageReader(new BufferedImage(5, 3, BufferedImage.TYPE_INT_ARGB));
		ImageInfo info = reader.imageInfo;
		assertEquals(5, info.width);
		assertEquals(3, info.height);
		assertEquals(CS.RGB, info.colorInfo.colorSpace);
		assertEquals(4, info.colorInfo.samplesPerPixel);

		// the bounds enclose the visible layers only
		info = new ImageInfo(ColorInfo.getGreyscale(), new LayerInfo[] { new LayerInfo(2, 1, 6, 9),
				new LayerInfo(0, 0, 3, 3, false, 255, null, null), new LayerInfo(4, 3, 8, 5) });
		// Each layer is read as top, left, bottom, right, and the one passed false is left out.
		// The visible ones give left min(1, 3) = 1, top min(2, 4) = 2, width 9 - 1 = 8 and height
		// 8 - 2 = 6; the hidden 0, 0, 3, 3 layer would have pulled left and top to 0.
		assertEquals(1, info.left);
		assertEquals(2, info.top);
		assertEquals(8, info.width);
		assertEquals(6, info.height);
	}
}
