/*
 * Checks the wrappers that run java.awt.image operations on tiled images: IBufferedImageOp,
 * IRasterOp, IGaussianFilterOp and IColorConvertOp. Their pixels are compared with hand-worked
 * values or with what the AWT op gives on the whole BufferedImage. The cases cover 16-bit, 8-bit
 * grey, RGB and ARGB samples, alpha, and a blur that must read pixels from a neighbouring tile.
 */
package com.cytania.reader.pro.op.jb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cytania.reader.pro.image.TiledImage;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.RescaleOp;

import org.junit.Test;

public class JavaOpsTest {

	/**
	 * These copies of the op package's helpers are needed because Images there is package-private.
	 */
	static TiledImage rgb(int w, int h, int rgb) {
		BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < w * h; i++) {
			bi.setRGB(i % w, i / w, rgb);
		}
		return TiledImage.fromBufferedImage(bi);
	}

	static int[] pixel(TiledImage img, int x, int y) {
		int[] p = new int[img.getColorInfo().samplesPerPixel];
		img.getPixel(x, y, p);
		return p;
	}

	@Test
	public void appliesJavaOpsTileByTile() {
		// halves every sample of a 16-bit image
		ComponentColorModel cm = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB),
				new int[] { 16, 16, 16 }, false, false, Transparency.OPAQUE, DataBuffer.TYPE_USHORT);
		// The raster holds 16 unsigned bits per channel, so 20000 fits and halves to 10000 without
		// clipping.
		BufferedImage deep = new BufferedImage(cm, cm.createCompatibleWritableRaster(4, 4), false, null);
		deep.getRaster().setPixel(2, 3, new int[] { 20000, 3000, 400 });
		assertArrayEquals(new int[] { 10000, 1500, 200 },
				pixel(new IBufferedImageOp(TiledImage.fromBufferedImage(deep), new RescaleOp(0.5f, 0, null)), 2, 3));
		// mirrors each tile: the left column becomes the right one
		BufferedImage bi = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		bi.setRGB(0, 3, 0xff0000);
		// The matrix maps x to 8 - x, so pixel column 0, which covers [0, 1), lands on column 7.
		AffineTransform flip = new AffineTransform(-1, 0, 0, 1, 8, 0);
		TiledImage flipped = new IRasterOp(TiledImage.fromBufferedImage(bi), new AffineTransformOp(flip, null));
		assertArrayEquals(new int[] { 255, 0, 0 }, pixel(flipped, 7, 3));
		assertArrayEquals(new int[] { 0, 0, 0 }, pixel(flipped, 0, 3));
		// 8-bit grey and ARGB, and alpha goes through a raster op
		BufferedImage argb = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
		// The colour has alpha 0x80 = 128, red 255, green 32 and blue 64. The flipped pixel is
		// read as red, green, blue, alpha.
		argb.setRGB(0, 3, 0x80ff2040);
		assertArrayEquals(new int[] { 255, 32, 64, 128 },
				pixel(new IRasterOp(TiledImage.fromBufferedImage(argb), new AffineTransformOp(flip, null)), 7, 3));
		RescaleOp twice = new RescaleOp(2f, 0, null);
		// The expected samples come from the same RescaleOp on the whole ARGB image, so the
		// wrapper must match AWT's handling of alpha as well.
		assertArrayEquals(twice.filter(argb, null).getRaster().getPixel(0, 3, (int[]) null),
				pixel(new IBufferedImageOp(TiledImage.fromBufferedImage(argb), twice), 0, 3));
		BufferedImage grey = new BufferedImage(300, 3, BufferedImage.TYPE_BYTE_GRAY);
		// x 255 is the last column before the tile edge at 256, so 90 is doubled to 180 inside the
		// first tile.
		grey.getRaster().setSample(255, 1, 0, 90);
		assertArrayEquals(new int[] { 180 }, pixel(new IBufferedImageOp(TiledImage.fromBufferedImage(grey), twice), 255, 1));
		// the blur reads across the tile edge at x = 256, as ConvolveOp does on the whole image
		IGaussianFilterOp blur = new IGaussianFilterOp(TiledImage.fromBufferedImage(grey), 1);
		// The reference is the op's own kernel applied to the whole image. At x 256 it depends on
		// x 255, which lies in the other tile.
		BufferedImage blurred = IGaussianFilterOp.createConvolveOp(blur.kernel).filter(grey, null);
		assertEquals(blurred.getRaster().getSample(256, 1, 0), pixel(blur, 256, 1)[0]);
		// a flat area stays flat
		assertEquals(100, pixel(new IGaussianFilterOp(rgb(300, 40, 0x646464), 1), 150, 20)[1], 1);
		// sRGB 128 is 21.6 % linear light
		int[] linear = pixel(new IColorConvertOp(rgb(4, 4, 0x808080), ColorSpace.getInstance(ColorSpace.CS_sRGB),
				ColorSpace.getInstance(ColorSpace.CS_LINEAR_RGB)), 1, 1);
		// 21.6 % of 255 is about 55, allowed within 2.
		assertEquals(55, linear[0], 2);
		// alpha goes through the colour conversion unchanged
		ColorSpace sRGB = ColorSpace.getInstance(ColorSpace.CS_sRGB), lin = ColorSpace.getInstance(ColorSpace.CS_LINEAR_RGB);
		// The expected pixel is AWT's ColorConvertOp on the whole ARGB image, alpha included.
		BufferedImage awt = new java.awt.image.ColorConvertOp(sRGB, lin, null).filter(argb, null);
		assertArrayEquals(awt.getRaster().getPixel(0, 3, (int[]) null), pixel(new IColorConvertOp(TiledImage.fromBufferedImage(argb), sRGB, lin), 0, 3));
	}
}
