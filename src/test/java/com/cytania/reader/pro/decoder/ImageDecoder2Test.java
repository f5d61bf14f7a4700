package com.cytania.reader.pro.decoder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cytania.java.geom.IDimension;
import com.cytania.java.geom.IRectangle;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.jpeg.enc.DCT_Utils;
import com.cytania.reader.pro.color.ColorConstants.CS;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.op.LoadOp2;

import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;

public class ImageDecoder2Test {

	static final MemoryReader.Samples PATTERN = (x, y, c) -> (x * 7 + y * 13 + c * 29) & 0xff;

	static ColorInfo info(CS cs, int... bits) {
		return new ColorInfoBuilder().setColorSpace(cs).setBitsPerSample(bits).create();
	}

	/** Decodes the area and checks it against the samples, 0 outside the w x h image. */
	static void check(MemoryReader r, MemoryReader.Samples s, IRectangle area) throws Exception {
		// the decoder's region is the area clipped to the image
		ImageDecoder d = r.createDecoder(area);
		TileInfo t = d.getTile(new LoadOp2(r, null), area.x, area.y, area.width, area.height, 0, 0);
		int[] p = new int[t.getChannelCount()];
		int[] bits = r.imageInfo.colorInfo.getBitsPerSample();
		for (int y = 0; y < area.height; y++) {
			for (int x = 0; x < area.width; x++) {
				t.getPixel(x, y, p);
				for (int c = 0; c < p.length; c++) {
					int ix = area.x + x, iy = area.y + y;
					boolean in = ix >= 0 && iy >= 0 && ix < r.imageInfo.width && iy < r.imageInfo.height;
					assertEquals(ix + "," + iy + "," + c, in ? s.get(ix, iy, c) & (1 << bits[c]) - 1 : 0, p[c]);
				}
			}
		}
	}

	@Test
	public void stripsTilesPlanarAndPackedSamples() throws Exception {
		// 8-bit RGB in strips of 2 rows, an area reaching past every edge
		ColorInfo rgb = ColorInfo.getRGB(8);
		check(new MemoryReader(rgb, 5, 4, 2, 0, 0, false, true, PATTERN), PATTERN, new IRectangle(-1, -1, 7, 6));
		// regions below the first row, in chunky strips, planar strips and chunky tiles
		check(new MemoryReader(rgb, 5, 4, 3, 0, 0, false, true, PATTERN), PATTERN, new IRectangle(1, 1, 4, 3));
		check(new MemoryReader(rgb, 5, 4, 3, 0, 0, true, true, PATTERN), PATTERN, new IRectangle(0, 2, 5, 2));
		check(new MemoryReader(rgb, 10, 7, 0, 4, 4, false, true, PATTERN), PATTERN, new IRectangle(2, 3, 8, 4));
		// 16-bit little-endian grey in tiles, 12-bit grey in strips
		MemoryReader.Samples wide = (x, y, c) -> x * 4001 + y * 257;
		check(new MemoryReader(info(CS.GREYSCALE, 16), 10, 7, 0, 4, 4, false, false, wide), wide, new IRectangle(0, 0, 10, 7));
		check(new MemoryReader(info(CS.GREYSCALE, 12), 5, 3, 3, 0, 0, false, true, wide), wide, new IRectangle(0, 0, 5, 3));
		// 1-, 2- and 4-bit grey with rows that end inside a byte
		for (int bits : new int[] { 1, 2, 4 }) {
			check(new MemoryReader(info(CS.GREYSCALE, bits), 10, 3, 3, 0, 0, false, true, PATTERN), PATTERN,
					new IRectangle(1, 0, 9, 3));
		}
		// 5-6-5 pixels are 16-bit words in the file's byte order
		MemoryReader.Samples w565 = (x, y, c) -> c == 1 ? x * 9 + y : x + y * 3 + c;
		check(new MemoryReader(info(CS.RGB, 5, 6, 5), 6, 2, 2, 0, 0, false, false, w565), w565, new IRectangle(0, 0, 6, 2));
	}

	@Test
	public void separatesRows() {
		byte[] row = { 1, 2, 3, 4, 5, 6, 7, 8, 9 };
		byte[][] dst = new byte[3][4];
		Separator.separateChannels8(24, 3, row, dst, 1, 2, 1, 2);
		assertArrayEquals(new byte[] { 0, 0, 4, 7 }, dst[0]);
		assertArrayEquals(new byte[] { 0, 0, 6, 9 }, dst[2]);
		// two 4-bit channels stay packed; a 16-bit channel becomes shorts in the given byte order
		Object[] nibbles = Separator.separateChannels(new int[] { 4, 4 }, new byte[] { 0x12, 0x34 }, true);
		assertArrayEquals(new byte[] { 0x13 }, (byte[]) nibbles[0]);
		assertArrayEquals(new byte[] { 0x24 }, (byte[]) nibbles[1]);
		Object[] words = Separator.separateChannels(new int[] { 16 }, new byte[] { 0x12, 0x34 }, false);
		assertArrayEquals(new short[] { 0x3412 }, (short[]) words[0]);
	}

	@Test
	public void dctRowStreamDecodesEveryBlockRow() throws Exception {
		// 8x16 grey: two rows of blocks, 128 samples
		byte[] grey = new byte[128];
		Arrays.fill(grey, (byte) 200);
		InputStream in = new DctRowStream(DCT_Utils.createImage(grey, 8, 16, 0, 8, 90));
		byte[] all = in.readAllBytes();
		assertEquals(128, all.length);
		assertEquals(200, all[127] & 0xff, 2);
	}
}
