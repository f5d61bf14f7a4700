/*
 * Tests that move pixels between java.awt images and tiled images and back. An image is wrapped
 * with TiledImage.fromBufferedImage or fromRenderedImage. CreateImageOp writes it into a
 * BufferedImage once TimedTileController.computeTiles has run, while ToRenderedImageOp gives a
 * Raster view of the same tiles. Further checks cover the sample sizes that view reports for
 * 16-bit and 3-bit grey, and the tile caches MemoryCacheOp and FileCacheOp.
 */
package com.cytania.reader.pro.op;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.color.ColorConstants.CS;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.ScratchImage;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.File;

import org.junit.Test;

public class AwtConversionTest {

	/** Grey image, each sample its column modulo 256 */
	static BufferedImage columns(int w, int h) {
		BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
		for (int i = 0; i < w * h; i++) {
			// i % w is the column and i / w the row, so a 300-wide image repeats after 256: column
			// 280 holds 24.
			bi.getRaster().setSample(i % w, i / w, 0, i % w % 256);
		}
		return bi;
	}

	@Test
	public void convertsToAndFromAwtImages() {
		BufferedImage src = Images.rgbImage(4, 3, 0x123456);
		src.setRGB(3, 2, 0xabcdef);
		TiledImage tiled = TiledImage.fromBufferedImage(src);
		CreateImageOp create = new CreateImageOp(tiled, BufferedImage.TYPE_INT_RGB);
		// The controller computes the tiles of create before its BufferedImage is read back.
		new TimedTileController(create).computeTiles(true);
		BufferedImage back = create.getBufferedImage();
		assertEquals(0x123456, back.getRGB(0, 0) & 0xffffff);
		assertEquals(0xabcdef, back.getRGB(3, 2) & 0xffffff);

		// two tile columns land side by side, as image and as rendered view
		TiledImage wide = TiledImage.fromRenderedImage(columns(300, 4));
		CreateImageOp createWide = new CreateImageOp(wide, BufferedImage.TYPE_BYTE_GRAY);
		new TimedTileController(createWide).computeTiles(true);
		// One check falls on each side of x = 256: 280 wraps to 24, while 100 keeps 100.
		assertEquals(280 - 256, createWide.getBufferedImage().getRaster().getSample(280, 2, 0));
		assertEquals(100, createWide.getBufferedImage().getRaster().getSample(100, 2, 0));
		// The rectangle x 250..289 spans both tile columns, and the raster keeps image
		// coordinates, so samples are read at x = 250 and 270, not from 0.
		Raster data = new ToRenderedImageOp(wide).getData(new Rectangle(250, 0, 40, 4));
		assertEquals(250, data.getSample(250, 1, 0));
		assertEquals(270 - 256, data.getSample(270, 1, 0));
		// band 0 is red, with and without alpha
		assertArrayEquals(new int[] { 0x12, 0x34, 0x56 }, new ToRenderedImageOp(tiled).getData().getPixel(1, 1, (int[]) null));
		BufferedImage argb = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
		argb.setRGB(1, 1, 0x80123456);
		assertArrayEquals(new int[] { 0x12, 0x34, 0x56, 0x80 },
				new ToRenderedImageOp(TiledImage.fromBufferedImage(argb)).getData().getPixel(1, 1, (int[]) null));
	}

	@Test
	public void viewsGreyImagesOfSixteenAndThreeBits() {
		BufferedImage grey16 = new BufferedImage(2, 2, BufferedImage.TYPE_USHORT_GRAY);
		grey16.getRaster().setSample(1, 1, 0, 0xfedc);
		assertEquals(0xfedc, new ToRenderedImageOp(TiledImage.fromBufferedImage(grey16)).getData().getSample(1, 1, 0));
		// No fill values are given, since only the sample model is asked for and it must report
		// the 3-bit depth.
		TiledImage grey3 = new ScratchImage(new ImageBounds(0, 0, 2, 2, 2, 2), ColorInfo.get(CS.GREYSCALE, 3, false));
		assertEquals(3, new ToRenderedImageOp(grey3).getSampleModel().getSampleSize(0));
	}

	@Test
	public void cachesTilesInMemoryAndInAFile() throws Exception {
		MemoryCacheOp memory = new MemoryCacheOp(Images.rgb(8, 8, 0x102030));
		TileInfo tile = memory.getTile(0, 0);
		// A second request returns the identical tile object from memory.
		assertSame(tile, memory.getTile(0, 0));
		memory.flush();
		// After flush the pixel is still read as the fill colour 0x102030.
		assertArrayEquals(new int[] { 0x10, 0x20, 0x30 }, Images.pixel(memory, 5, 5));

		// 13 tiles of 256 x 1: the shared tile cache holds fewer, so early tiles come back from the file
		File file = File.createTempFile("cache", ".tiles");
		file.deleteOnExit();
		FileCacheOp cached = new FileCacheOp(TiledImage.fromBufferedImage(columns(13 * 256, 1)), file);
		TileInfo first = cached.getTile(0, 0);
		for (int tx = 1; tx < 13; tx++) {
			cached.getTile(tx, 0);
		}
		// One 8-bit sample per pixel over 13 tiles of 256 gives at least 13 * 256 bytes in the
		// file.
		assertTrue(file.length() >= 13 * 256);
		TileInfo reloaded = cached.getTile(0, 0);
		// A different object means tile 0 was rebuilt, not kept, and its pixel 200 still holds the
		// column value 200.
		assertNotSame(first, reloaded);
		int[] p = new int[1];
		reloaded.getPixel(200, 0, p);
		assertArrayEquals(new int[] { 200 }, p);
		cached.getTile(12, 0).getPixel(7, 0, p);
		assertEquals(7, p[0]);
	}
}
