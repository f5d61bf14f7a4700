/*
 * Tests of operations that wrap a TiledImage to change its channels: reordering them, adding,
 * setting and removing alpha, and changing bits per sample. Each result is checked at single
 * pixels through Images.pixel.
 */
package com.cytania.reader.pro.op;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.options.RescaleOption;
import com.cytania.reader.pro.options.SetAlphaChannelOption;

import java.awt.image.BufferedImage;

import org.junit.Test;

public class ChannelOpsTest {

	@Test
	public void selectsChannelsSetsAlphaAndChangesDepth() {
		TiledImage rgb = Images.rgb(4, 4, 0x102030);
		// Each entry names the source channel of that output, so output 0 takes channel 2 and
		// 0x102030 becomes 0x30, 0x20, 0x10.
		TiledImage swapped = new SelectChannelsOp(rgb, new int[] { 2, 1, 0 });
		assertArrayEquals(new int[] { 0x30, 0x20, 0x10 }, Images.pixel(swapped, 3, 1));

		// a constant alpha of half the range, or alpha taken from a channel of another image
		TiledImage half = new CreateAlphaOp(rgb, .5f);
		assertTrue(half.getColorInfo().hasAlpha());
		// Half of the 8-bit maximum 255 comes out here as 127, not 128.
		assertArrayEquals(new int[] { 0x10, 0x20, 0x30, 127 }, Images.pixel(half, 0, 2));
		assertArrayEquals(new int[] { 0x10, 0x20, 0x30 }, Images.pixel(new RemoveAlphaOp(half), 0, 2));
		TiledImage mask = Images.grey(4, 4, new int[16]);
		// The mask is all zeros and its channel 0 becomes alpha, so every pixel gets alpha 0.
		TiledImage masked = new SetAlphaChannelOp(rgb, new SetAlphaChannelOption(mask, 0));
		assertArrayEquals(new int[] { 0x10, 0x20, 0x30, 0 }, Images.pixel(masked, 2, 2));

		// 16 to 8 bits keeps the high byte; 8 to 16 bits keeps the values
		BufferedImage deep = new BufferedImage(2, 2, BufferedImage.TYPE_USHORT_GRAY);
		deep.getRaster().setSample(1, 1, 0, 0xabcd);
		TiledImage eight = new RescaleOp(TiledImage.fromBufferedImage(deep), new RescaleOption(8, true));
		assertEquals(8, eight.getColorInfo().getBitsPerSample(0));
		// The high byte of 0xabcd is 0xab.
		assertEquals(0xab, Images.pixel(eight, 1, 1)[0]);
		TiledImage wide = new EnsurePixelCapacityOp(rgb, 16);
		assertEquals(16, wide.getColorInfo().getBitsPerSample(2));
		// The depth grows to 16 bits but the values stay unscaled.
		assertArrayEquals(new int[] { 0x10, 0x20, 0x30 }, Images.pixel(wide, 1, 1));
	}

	@Test
	public void rescaleToFewerBitsStaysInRange() {
		// 16 to 4 bits without stretching keeps the low 4 bits, and the neighbour stays 0
		BufferedImage deep = new BufferedImage(2, 2, BufferedImage.TYPE_USHORT_GRAY);
		deep.getRaster().setSample(1, 1, 0, 0xabcd);
		TiledImage four = new RescaleOp(TiledImage.fromBufferedImage(deep), new RescaleOption(4, false));
		// 0xabcd keeps only its low 4 bits, which are 0xd.
		assertEquals(0xd, Images.pixel(four, 1, 1)[0]);
		assertEquals(0, Images.pixel(four, 0, 1)[0]);
	}
}
