/*
 * Checks two things about tiled images built by Chain.run. First, shapes drawn on a
 * Graphics2DOption's graphics before the run show up in the output pixels. Second, memory and file
 * cache options, saving and loading single tiles, and a TileCache limited to two tiles behave as
 * the assertions expect.
 */
package com.cytania.reader.pro.units;

import static com.cytania.reader.pro.units.Chain.px;
import static com.cytania.reader.pro.units.Chain.ramp;
import static com.cytania.reader.pro.units.Chain.rgb;
import static com.cytania.reader.pro.units.Chain.run;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.color.ColorConstants.CS;
import com.cytania.reader.pro.image.TileCache;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.options.FileCacheOption;
import com.cytania.reader.pro.options.Graphics2DOption;
import com.cytania.reader.pro.options.MemoryCacheOption;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;

import org.junit.Test;

public class GraphicsAndCacheTest {

	@Test
	public void recordedDrawingLandsOnTiles() throws Exception {
		// 16x16 grey 10 in 8x8 tiles; the rectangle (2, 2)-(10, 6) spans two tiles
		Graphics2DOption option = new Graphics2DOption();
		Graphics2D g = option.graphics;
		g.setColor(new Color(200, 100, 50));
		// fillRect with width 9 and height 5 covers x 2..10 and y 2..6 inclusive, so (10, 6) is
		// painted and (11, 6) is not. Columns 2..7 lie in one 8x8 tile and columns 8..10 in the
		// next.
		g.fillRect(2, 2, 9, 5);
		// This line runs along the bottom row, y 15, so it falls in the lower tiles; (9, 15) is in
		// tile (1, 1).
		g.drawLine(0, 15, 15, 15);
		TiledImage out = run(rgb(16, 16, 8, (x, y, c) -> 10), option);
		assertArrayEquals(new int[] { 10, 10, 10 }, px(out, 1, 1));
		assertArrayEquals(new int[] { 200, 100, 50 }, px(out, 2, 2));
		assertArrayEquals(new int[] { 200, 100, 50 }, px(out, 10, 6));
		assertArrayEquals(new int[] { 10, 10, 10 }, px(out, 11, 6));
		assertArrayEquals(new int[] { 200, 100, 50 }, px(out, 9, 15));
	}

	@Test
	public void memoryAndFileCachesAndTileStorage() throws Exception {
		// 64x64 in 16x16 tiles: 16 tiles, more than a tile cache keeps
		TiledImage mem = run(rgb(64, 64, 16, Chain.RAMP), new MemoryCacheOption());
		// Asking the memory-cached image for the same tile twice must give back one object, not
		// two equal copies.
		assertSame(mem.getTile(3, 2), mem.getTile(3, 2));
		assertArrayEquals(ramp(50, 40), px(mem, 50, 40));

		File tmp = File.createTempFile("tiles", ".bin");
		tmp.deleteOnExit();
		TiledImage file = run(rgb(64, 64, 16, Chain.RAMP), new FileCacheOption(tmp));
		for (int pass = 0; pass < 2; pass++) {
			for (int i = 0; i < 16; i++) {
				// For each i this picks a pixel inside tile (i % 4, i / 4); for example, i = 6
				// gives (37, 23) in tile (2, 1). The second pass reads every tile again after all
				// 16 have been read once.
				assertArrayEquals(ramp(i % 4 * 16 + 5, i / 4 * 16 + 7), px(file, i % 4 * 16 + 5, i / 4 * 16 + 7));
			}
		}
		// 16 tiles of 16x16 pixels at 3 bytes each is 12288 bytes, so the file holds each tile
		// exactly once.
		assertEquals(16 * 16 * 16 * 3, tmp.length());

		// tiles saved to a stream load into fresh copies: 8-bit RGB through an OutputStream,
		// 16-bit grey through a DataOutput
		TileInfo tile = mem.getTile(1, 0);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		tile.saveTile(bytes);
		TileInfo copy = TileInfo.createTileInfo(mem, tile, 1, 0, 3);
		copy.loadTile(new ByteArrayInputStream(bytes.toByteArray()));
		assertArrayEquals(tile.getRow(3)[2], copy.getRow(3)[2]);
		// Sample value 1000 * x + y needs 16 bits: pixel (3, 2) holds 3002.
		TiledImage wide = Chain.load(ColorInfo.get(CS.GREYSCALE, 16, false), 4, 4, 4, (x, y, c) -> 1000 * x + y);
		bytes.reset();
		wide.getTile(0, 0).saveTile((DataOutput) new DataOutputStream(bytes));
		copy = TileInfo.createTileInfo(wide, wide.getTile(0, 0), 0, 0, 3);
		copy.loadTile((DataInput) new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		int[] p = new int[1];
		copy.getPixel(3, 2, p);
		assertEquals(3002, p[0]);

		// a cache of two tiles drops the oldest
		TileCache cache = new TileCache();
		// Tiles 0, 1 and 2 of row 0 are put in that order, so tile 0 is the one dropped.
		cache.setMaxTileCount(2);
		TiledImage src = rgb(64, 64, 16, Chain.RAMP);
		TileInfo[] tiles = new TileInfo[3];
		for (int tx = 0; tx < 3; tx++) {
			cache.put(tiles[tx] = src.getTile(tx, 0));
		}
		assertNull(cache.get(src, 0, 0));
		assertSame(tiles[2], cache.get(src, 2, 0));
	}
}
