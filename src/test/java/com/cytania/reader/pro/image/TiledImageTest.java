package com.cytania.reader.pro.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cytania.java.geom.IDimension;
import com.cytania.java.geom.IRectangle;
import com.cytania.java.geom.Insets;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.color.ColorConstants.CS;
import com.cytania.reader.pro.decoder.AWTImageDecoder;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.op.LoadOp2;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.sql.Blob;

import org.junit.Test;

public class TiledImageTest {

	/** 10x10 RGB in 4x4 tiles: red, with (x, y, x+y) written over the area (3,3)-(8,8). */
	static ScratchImage scratch() {
		ScratchImage img = new ScratchImage(new ImageBounds(0, 0, 10, 10, 4, 4), ColorInfo.getRGB(8), new int[] { 255, 0, 0 });
		int[][][] px = new int[6][6][];
		for (int i = 0; i < 36; i++) {
			px[i / 6][i % 6] = new int[] { 3 + i % 6, 3 + i / 6, 6 + i % 6 + i / 6 };
		}
		img.setPixels(new IRectangle(3, 3, 6, 6), px);
		return img;
	}

	@Test
	public void pixelsRastersBlobsAndPaint() throws Exception {
		ScratchImage img = scratch();
		int[] p = new int[3];
		img.getPixel(5, 7, p);
		assertArrayEquals(new int[] { 5, 7, 12 }, p);
		img.getPixel(9, 1, p);
		assertArrayEquals(new int[] { 255, 0, 0 }, p);
		// an area whose tiles do not start at tile 0
		int[][][] area = new int[2][2][3];
		img.getPixels(new IRectangle(7, 7, 2, 2), area);
		assertArrayEquals(new int[] { 8, 8, 16 }, area[1][1]);
		// an aborted image gives no tiles, so its pixels are skipped
		TiledImage aborted = new TiledImage(scratch());
		aborted.abort();
		aborted.getPixels(new IRectangle(7, 7, 2, 2), area);
		aborted.setPixels(new IRectangle(7, 7, 2, 2), area);
		assertArrayEquals(new int[] { 8, 8, 16 }, area[1][1]);
		// a raster over four tiles places each tile at its position
		WritableRaster dst = Raster.createBandedRaster(0, 5, 5, 3, new java.awt.Point(2, 2));
		img.getRect(dst);
		assertArrayEquals(new int[] { 255, 0, 0 }, dst.getPixel(2, 2, p));
		assertArrayEquals(new int[] { 4, 6, 10 }, dst.getPixel(4, 6, p));
		assertArrayEquals(new int[] { 6, 5, 11 }, dst.getPixel(6, 5, p));
		// tile (1, 1) as packed RGB bytes: pixel (4, 4) first, (5, 4) next
		Blob blob = img.getTileBlob(1, 1);
		assertArrayEquals(new byte[] { 4, 4, 8, 5, 4, 9 }, blob.getBytes(0, 6));
		assertEquals(48, blob.length());
		assertEquals(3, img.getBlobs().length);
		// a blob past the tile range holds an empty tile
		assertArrayEquals(new byte[3], img.getTileBlob(3, 0).getBytes(0, 3));

		// 100x70 at (10,5) in 32x32 tiles: twelve tiles keep what is set, found on the shifted grid
		ScratchImage big = new ScratchImage(new ImageBounds(10, 5, 100, 70, 32, 32), ColorInfo.getRGB(8), new int[3]);
		for (int i = 0; i < 7000; i++) {
			big.setPixel(10 + i % 100, 5 + i / 100, new int[] { i % 100, i / 100, 1 });
		}
		for (int i = 0; i < 7000; i += 37) {
			big.getPixel(10 + i % 100, 5 + i / 100, p);
			assertArrayEquals(new int[] { i % 100, i / 100, 1 }, p);
		}
		assertEquals(15, big.getPixels(40, 20)[1][0]);

		// 12-bit samples of a fresh tile do not overlap from row to row
		ScratchImage g12 = new ScratchImage(new ImageBounds(0, 0, 4, 2, 4, 2), ColorInfo.get(CS.GREYSCALE, 12, false));
		g12.setPixels(new IRectangle(0, 0, 4, 2), new int[][][] { { { 1 }, { 2 }, { 3 }, { 4000 } }, { { 5 }, { 6 }, { 7 }, { 8 } } });
		g12.getPixel(3, 0, p);
		assertEquals(4000, p[0]);

		// a BufferedImage as tiles
		BufferedImage bi = new BufferedImage(3, 2, BufferedImage.TYPE_BYTE_GRAY);
		bi.getRaster().setPixels(0, 0, 3, 2, new int[] { 10, 20, 30, 40, 50, 60 });
		TiledImage grey = TiledImage.fromBufferedImage(bi);
		grey.getTile(0, 0);
		Raster r = grey.getRect(0, 0, 3, 2);
		assertArrayEquals(new int[] { 10, 20, 30, 40, 50, 60 }, r.getPixels(0, 0, 3, 2, (int[]) null));

		// painting with the image starts it at the device bounds of the shape
		BufferedImage canvas = new BufferedImage(12, 12, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = canvas.createGraphics();
		g.setPaint(scratch());
		g.fillRect(2, 1, 8, 9);
		g.dispose();
		assertEquals(0, canvas.getRGB(1, 1) & 0xffffff);
		assertEquals(0xff0000, canvas.getRGB(2, 1) & 0xffffff);
		assertEquals(4 << 16 | 5 << 8 | 9, canvas.getRGB(2 + 4, 1 + 5) & 0xffffff);
	}

	@Test
	public void awtImageReaderTiles() throws Exception {
		// 100x80 ARGB in 64x64 tiles: red x, green y, blue 50, alpha x + y, each in its channel
		BufferedImage bi = new BufferedImage(100, 80, BufferedImage.TYPE_INT_ARGB);
		for (int i = 0; i < 8000; i++) {
			bi.setRGB(i % 100, i / 100, (i % 100 + i / 100) << 24 | i % 100 << 16 | i / 100 << 8 | 50);
		}
		LoadOp2 img = new LoadOp2(new AWTImageDecoder.AWTImageReader(bi), null, new IDimension(64, 64));
		assertEquals(1, img.getImageBounds().maxTileX);
		int[] p = new int[4];
		for (int[] xy : new int[][] { { 3, 5 }, { 70, 10 }, { 10, 70 }, { 99, 79 } }) {
			img.getPixel(xy[0], xy[1], p);
			assertArrayEquals(new int[] { xy[0], xy[1], 50, xy[0] + xy[1] }, p);
		}
		// a region of no size reaches to the image's edges
		img = new LoadOp2(new AWTImageDecoder.AWTImageReader(bi), new IRectangle(70, 10, 0, 0));
		img.getPixel(99, 79, p);
		assertArrayEquals(new int[] { 99, 79, 50, 178 }, p);
		// an image that is no BufferedImage keeps its transparency
		Image produced = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(2, 1, new int[] { 0, 0xff102030 }, 0, 2));
		img = new LoadOp2(new AWTImageDecoder.AWTImageReader(produced), null, null);
		img.getPixel(0, 0, p);
		assertEquals(0, p[3]);
		img.getPixel(1, 0, p);
		assertArrayEquals(new int[] { 0x10, 0x20, 0x30, 255 }, p);
	}

	@Test
	public void shortGetColumnAndGetRowReadTheWholeLine() {
		ChannelInfo c = ChannelInfo.create("g", 8, 3, 5);
		for (int y = 0; y < 5; y++) {
			c.setSample(10 + y, 1, y);
		}
		int[] col = new int[5];
		c.getColumn(1, col);
		assertArrayEquals(new int[] { 10, 11, 12, 13, 14 }, col);
		// a 1-bit row of 9 samples is 2 bytes long, but all 9 samples are read
		ChannelInfo bits = ChannelInfo.create("b", 1, 9, 1);
		bits.setSample(1, 8, 0);
		byte[] row = new byte[9];
		bits.getRow(0, row);
		assertEquals(1, row[8]);
	}

	@Test
	public void sixteenBitMulAndAddKeepBrightSamples() {
		ChannelInfo c = ChannelInfo.create("g", 16, 1, 1);
		c.setSample(40000, 0, 0);
		assertEquals(20000, c.mul(0.5f).getSampleInt(0, 0));
		assertEquals(40100, c.add(100).getSampleInt(0, 0));
	}

	@Test
	public void packedDataMakesRoomForEachAppendedChannel() {
		ChannelInfo[] rgb565 = { ChannelInfo.create("r", 5, 1, 1), ChannelInfo.create("g", 6, 1, 1), ChannelInfo.create("b", 5, 1, 1) };
		TileInfo t = new TileInfo(ColorInfo.getRGB(8), rgb565, 1, 1, 0, 0, 0, 0);
		t.setPixel(0, 0, new int[] { 1, 1, 1 });
		assertEquals(1 << 11 | 1 << 5 | 1, t.getIntData()[0]);
		assertEquals(1 << 11 | 1 << 5 | 1, t.getShortData()[0]);
	}

	@Test
	public void tileForPointLiesOnTheShiftedGrid() {
		// 100x70 at (10,5) in 32x32 tiles: (40, 20) is in the first tile, as getEnclosingTiles says
		ScratchImage big = new ScratchImage(new ImageBounds(10, 5, 100, 70, 32, 32), ColorInfo.getRGB(8), new int[3]);
		assertEquals(0, big.getTileForPoint(40, 20).tx);
		assertEquals(0, big.getEnclosingTiles(new IRectangle(40, 20, 1, 1)).x);
	}

	@Test
	public void reformatSkipsMissingTiles() {
		ScratchImage img = scratch();
		TileInfo a = img.getTile(0, 0);
		TileInfo b = img.getTile(1, 1);
		TileInfo[][] grid = img.reformat(new TileInfo[] { a, null, b });
		assertEquals(a, grid[0][0]);
		assertEquals(b, grid[1][1]);
		assertEquals(0, img.reformat(new TileInfo[2]).length);
	}

	@Test
	public void croppedChannelKeepsItsLastColumn() {
		ChannelInfo c = ChannelInfo.create("g", 8, 4, 1);
		for (int x = 0; x < 4; x++) {
			c.setSample(10 + x, x, 0);
		}
		ChannelInfo area = c.crop(new Insets(0, 1, 0, 1));
		assertEquals(11, area.getSampleInt(0, 0));
		assertEquals(12, area.getSampleInt(1, 0));
		assertEquals(0, area.getSampleInt(-1, 0));
	}

	@Test
	public void croppedGridKeepsThePixelsAtTileSeams() {
		// two 2x2 tiles side by side hold 10, 11, 12, 13 in each row
		ChannelInfo[][] tiles = { { ChannelInfo.create("g", 8, 2, 2), ChannelInfo.create("g", 8, 2, 2) } };
		for (int i = 0; i < 8; i++) {
			tiles[0][i % 4 / 2].setSample(10 + i % 4, i % 2, i / 4);
		}
		ChannelInfo cropped = new ChannelGrid(tiles).crop(new Insets(0, 1, 0, 1));
		assertEquals(2, cropped.width);
		assertEquals(11, cropped.getSampleInt(0, 1));
		assertEquals(12, cropped.getSampleInt(1, 1));
	}
}
