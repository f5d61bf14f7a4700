/*
 * Checks colour conversions through `ColorConvertOp` and `TileProcessorRegistry`. Sources are
 * either BufferedImages wrapped by `rgb` and `fromBufferedImage`, or single tiles of flat 8-bit
 * channels from `filled`. `convert` turns alternating key and value arguments into the hint map of
 * the op, and `pixel` reads one pixel with as many samples as the image's colour info declares.
 * Further tests drive `RgbColorSpaceProcessor` directly, expect the registry to refuse a space it
 * cannot convert, and probe the `ColorTable` variants and `CMYKColorModel`.
 */
package com.cytania.reader.pro.color;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cytania.color.RGB_ColorSpace;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.pro.color.ColorConstants.CS;
import com.cytania.reader.pro.image.ChannelInfo;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.ColorConvertOp;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

public class ColorConversionTest {

	/**
	 * Pixels are filled in row-major order: `i % w` is the column and `i / w` the row;
	 * TYPE_INT_RGB ignores any alpha in the value.
	 */
	static TiledImage rgb(int w, int h, int rgb) {
		BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < w * h; i++) {
			bi.setRGB(i % w, i / w, rgb);
		}
		return TiledImage.fromBufferedImage(bi);
	}

	/** One tile of the colour space with every channel filled with its value. */
	static TiledImage filled(CS cs, int w, int h, int... values) {
		ColorInfo ci = ColorInfo.get(cs, 8, false);
		ChannelInfo[] channels = new ChannelInfo[values.length];
		for (int i = 0; i < values.length; i++) {
			// One byte per pixel per channel; the byte cast keeps the low 8 bits of each value.
			byte[] b = new byte[w * h];
			Arrays.fill(b, (byte) values[i]);
			// The number of values sets the channel count, so it has to match the colour space.
			channels[i] = ChannelInfo.create(ci.getColorName(i), b, 8, w, h);
		}
		// A single tile at the origin covers the whole image.
		return new TiledImage(new TileInfo[][] { { new TileInfo(ci, channels, w, h, 0, 0, 0, 0) } }, ci);
	}

	static int[] pixel(TiledImage img, int x, int y) {
		// Sized by samplesPerPixel, so a binary result yields 1 sample and CMYK 4.
		int[] p = new int[img.getColorInfo().samplesPerPixel];
		img.getPixel(x, y, p);
		return p;
	}

	static TiledImage convert(TiledImage img, ColorInfo target, Object... params) {
		HashMap<Object, Object> h = new HashMap<Object, Object>();
		// Arguments are read in key/value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException at `params[i + 1]`.
		for (int i = 0; i < params.length; i += 2) {
			h.put(params[i], params[i + 1]);
		}
		return new ColorConvertOp(img, target, h);
	}

	@Test
	public void convertsThroughTheRegistry() {
		// YCC with centred chroma gives grey; YCCK without black gives the same grey
		ColorInfo rgb = ColorInfo.getDefault();
		// With the shift set, chroma 128 is neutral, so RGB equals the luma 128; (15, 7) is the
		// last pixel of the tile.
		assertArrayEquals(new int[] { 128, 128, 128 },
				pixel(convert(filled(CS.YCC, 16, 8, 128, 128, 128), rgb, TileProcessorRegistry.YCC_SHIFT, true), 15, 7));
		// K = 0 adds no black, so the result stays within 1 of the same grey.
		int[] grey = pixel(convert(filled(CS.YCCK, 4, 4, 128, 128, 128, 0), rgb), 1, 1);
		for (int v : grey) {
			assertEquals(128, v, 1);
		}
		// Converting to greyscale keeps only the luma 90 and drops both chroma values.
		assertArrayEquals(new int[] { 90 },
				pixel(convert(filled(CS.YCC, 4, 4, 90, 10, 200), ColorInfo.getGreyscale()), 0, 0));

		// cyan to CMYK and back; pure cyan CMYK to RGB
		TiledImage cmyk = convert(rgb(4, 3, 0x00ffff), ColorInfo.getCMYK());
		// Cyan 0x00ffff has R = 0, so C = 255 and M, Y and K are 0.
		assertArrayEquals(new int[] { 255, 0, 0, 0 }, pixel(cmyk, 3, 2));
		assertArrayEquals(new int[] { 0, 255, 255 }, pixel(convert(filled(CS.CMYK, 4, 3, 255, 0, 0, 0), rgb), 2, 1));
		TiledImage cmy = convert(rgb(2, 2, 0xc86414), ColorInfo.getCMY());
		// CMY is 255 minus each RGB byte: 0xc8 = 200 gives 55, 0x64 = 100 gives 155 and 0x14 = 20
		// gives 235.
		assertArrayEquals(new int[] { 55, 155, 235 }, pixel(cmy, 1, 1));
		// Going back to RGB restores the bytes exactly.
		assertArrayEquals(new int[] { 200, 100, 20 }, pixel(convert(cmy, rgb), 1, 1));

		// grey ramp to bilevel at half range, then back to grey
		BufferedImage ramp = new BufferedImage(8, 8, BufferedImage.TYPE_BYTE_GRAY);
		for (int i = 0; i < 64; i++) {
			// Samples run i * 4 from 0 to 252: the end of row 3 is 124 and the start of row 4 is
			// 128.
			ramp.getRaster().setSample(i % 8, i / 8, 0, i * 4);
		}
		TiledImage binary = convert(TiledImage.fromBufferedImage(ramp), ColorInfo.get(CS.BINARY, 1, false));
		// 124 lies below half range, so the pixel is 0.
		assertEquals(0, pixel(binary, 7, 3)[0]);
		// 128 counts as set, so half range itself goes to 1.
		assertEquals(1, pixel(binary, 0, 4)[0]);
		// A set bilevel pixel comes back as full-scale grey.
		assertEquals(255, pixel(convert(binary, ColorInfo.getGreyscale()), 0, 4)[0]);

		// Floyd-Steinberg dithering of mid grey sets about half of the pixels
		BufferedImage mid = new BufferedImage(8, 8, BufferedImage.TYPE_BYTE_GRAY);
		mid.getRaster().setPixels(0, 0, 8, 8, filledInts(64, 128));
		// Selects the LS dithering type with threshold 128 and a width equal to the image width of
		// 8.
		TiledImage dithered = convert(TiledImage.fromBufferedImage(mid), ColorInfo.get(CS.BINARY, 1, false),
				TileProcessorRegistry.GREY_TO_BINARY_TYPE_KEY, TileProcessorRegistry.GREY_TO_BINARY_TYPE_LS,
				TileProcessorRegistry.THRESHOLD, 128, TileProcessorRegistry.WIDTH, 8);
		int set = 0;
		for (int i = 0; i < 64; i++) {
			set += pixel(dithered, i % 8, i / 8)[0];
		}
		// Accepts 24 to 40 set pixels out of 64, i.e. 32 ± 8.
		assertTrue(set >= 24 && set <= 40);

		// white has full-scale Lab lightness; white, black and mid grey go to Lab, Luv and XYZ and back
		assertEquals(255, pixel(convert(rgb(2, 2, 0xffffff), ColorInfo.getLab()), 0, 0)[0]);
		for (ColorInfo space : new ColorInfo[] { ColorInfo.getLab(), ColorInfo.getLuv(), ColorInfo.getXYZ() }) {
			for (int v : new int[] { 0xffffff, 0, 0x808080 }) {
				// Each round trip must return every sample within 2 of the input byte; `v & 0xff`
				// equals every byte of these greys.
				for (int sample : pixel(convert(convert(rgb(2, 2, v), space), rgb), 1, 1)) {
					assertEquals(v & 0xff, sample, 2);
				}
			}
		}

		// sRGB red in Adobe RGB, by chromatic adaptation between the two spaces
		int[] red = pixel(convert(rgb(2, 2, 0xff0000), rgb, TileProcessorRegistry.RGB_COLOR,
				RGB_ColorSpace.get(RGB_ColorSpace.RGB_CS_Type.S_RGB), TileProcessorRegistry.RGB_COLOR2,
				RGB_ColorSpace.get(RGB_ColorSpace.RGB_CS_Type.ADOBE_RGB)), 0, 1);
		// Pure sRGB red, expressed in Adobe RGB, lands near 218 with green near 0.
		assertEquals(218, red[0], 2);
		assertEquals(0, red[1], 1);

		// palette indexes to RGB
		BufferedImage indexed = new BufferedImage(2, 2, BufferedImage.TYPE_BYTE_BINARY,
				new IndexColorModel(1, 2, new byte[] { 0, (byte) 200 }, new byte[] { 0, 100 }, new byte[] { 0, 50 }));
		// Only (1, 1) gets index 1; every other pixel keeps index 0.
		indexed.getRaster().setSample(1, 1, 0, 1);
		TiledImage fromPalette = convert(TiledImage.fromBufferedImage(indexed), rgb);
		assertArrayEquals(new int[] { 200, 100, 50 }, pixel(fromPalette, 1, 1));
		assertArrayEquals(new int[] { 0, 0, 0 }, pixel(fromPalette, 0, 1));
	}

	static int[] filledInts(int n, int v) {
		int[] a = new int[n];
		Arrays.fill(a, v);
		return a;
	}

	@Test
	public void rgbToLabWithoutRgbColorUsesSRgb() {
		TileInfo lab = filled(CS.LAB, 2, 2, 0, 0, 0).getTile(0, 0);
		// No RGB colour space is given, yet white still maps to the full lightness 255.
		new RgbColorSpaceProcessor(ColorInfo.getDefault(), null, ColorConstants.CS_LAB)
				.processTile(filled(CS.RGB, 2, 2, 255, 255, 255).getTile(0, 0), lab);
		int[] p = new int[3];
		lab.getPixel(1, 1, p);
		assertEquals(255, p[0]);
	}

	@Test(expected = IllegalArgumentException.class)
	public void refusesSpacesWithoutConversion() {
		// BAYER has no registered conversion to RGB, so the lookup throws
		// IllegalArgumentException.
		TileProcessorRegistry.getTileProcessor(ColorInfo.get(CS.BAYER, 8, false), CS.RGB, null);
	}

	@Test
	public void palettesAndCmykModel() {
		// 256 entries of 3 bytes; `i / 3` makes entry k equal to (k, k, k).
		byte[] ramp = new byte[768];
		for (int i = 0; i < ramp.length; i++) {
			ramp[i] = (byte) (i / 3);
		}
		ColorTable table = new ColorTable.ColorTableByte(8, ramp, 3);
		assertEquals(0xFF050505, table.getRGB(5));
		assertTrue(table.isGreyscaleTable());
		assertEquals(0xFF808080, table.getIndexColorModel().getRGB(128));
		assertEquals(0xFF0A0A0A, table.createColorModel().getRGB(10));
		// `ramp[21]` is the red of entry 7; setting it to 1 makes that entry non-grey.
		ramp[3 * 7] = 1;
		assertTrue(!new ColorTable.ColorTableByte(8, ramp, 3).isGreyscaleTable());
		// Setting a colour table alone makes the builder choose the INDEXED space.
		ColorInfo indexed = new ColorInfoBuilder().setBitsPerSample(new int[] { 8 }).setColorTable(table).create();
		assertEquals(CS.INDEXED, indexed.colorSpace);

		// entry 1 of interleaved int and short tables, a grey short table; an n-entry table gives an n-entry model
		ColorTable ints = new ColorTable.ColorTableInt(8, new int[] { 0x332211, 0x665544 }, 3);
		// Entry 0x665544 yields red 0x44 and blue 0x66, so the low byte of the int is red.
		assertEquals(0x445566, ints.getRed(1) << 16 | ints.getGreen(1) << 8 | ints.getBlue(1));
		assertEquals(0xFF445566, ints.getColorModel().getRGB(1));
		ColorTable shorts = new ColorTable.ColorTableShort(16, new short[] { 1, 2, 3, 0x4000, 0x5000, 0x6000 }, 3);
		// Entry 1 is shorts 3 to 5, whose blue is 0x6000.
		assertEquals(0x6000, shorts.getBlue(1));
		assertTrue(new ColorTable.ColorTableShort(16, new short[] { 7, 7, 7, 9, 9, 9 }, 3).isGreyscaleTable());
		// A 2-bit table holds 4 entries from the first 12 ramp bytes, the last being (3, 3, 3);
		// the change at index 21 lies beyond them.
		assertEquals(0xFF030303, new ColorTable.ColorTableByte(2, Arrays.copyOf(ramp, 12), 3).getColorModel().getRGB(3));
		byte[] plane = { 0, 1, 2, 3 };
		assertEquals(0xFF030303, new ColorTable.ColorTableByte3(2, new byte[][] { plane, plane, plane }, 3).getColorModel().getRGB(3));

		// a 4-bit TIFF ColorMap: red, green and blue planes of 16 entries each
		short[] map = new short[48];
		// The map holds red at 0 to 15, green at 16 to 31 and blue at 32 to 47; these set entry 5.
		map[16 + 5] = (short) 0x8000;
		map[32 + 5] = (short) 0xFFFF;
		ColorTable tiff = new ColorTable.ColorTableTIFF(4, map, 2);
		assertEquals(0x8000, tiff.getGreen(5));
		assertEquals(0xFFFF, tiff.getBlue(5));
		// An all-zero map counts as greyscale.
		assertTrue(new ColorTable.ColorTableTIFF(4, new short[48], 2).isGreyscaleTable());

		// pure cyan: C = 255, M = Y = K = 0
		CMYKColorModel cmyk = new CMYKColorModel();
		// The top byte holds C here, so 0xFF000000 is pure cyan.
		int cyan = 0xFF000000;
		assertEquals(0, cmyk.getRed(cyan));
		assertEquals(255, cmyk.getGreen(cyan));
		assertEquals(255, cmyk.getBlue(cyan));
		// ink plus black beyond full scale gives no colour, not a negative one
		assertEquals(0, cmyk.getRed(0xC8000064));
	}
}
