package com.cytania.reader.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;

import org.junit.Test;

/**
 * The three ways ArrayImageConsumer keeps the pixels of an image producer (PixelConverter): as
 * they come (1-bit samples packed), as ARGB and as grey.
 */
public class ArrayImageConsumerTest {

	static Object consume(MemoryImageSource source, int transform) {
		ArrayImageConsumer consumer = new ArrayImageConsumer(transform);
		source.startProduction(consumer);
		return consumer.getArray();
	}

	@Test
	public void storesTransformsAndConverts() {
		// 10x2, 1 bit: index 0 red, index 1 blue
		IndexColorModel cm = new IndexColorModel(1, 2, new byte[] { -1, 0 }, new byte[] { 0, 0 }, new byte[] { 0, -1 });
		byte[] indexes = { 1, 0, 1, 1, 0, 0, 0, 0, 1, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };
		MemoryImageSource source = new MemoryImageSource(10, 2, cm, indexes, 0, 10);
		assertArrayEquals(new byte[] { (byte) 0xB0, (byte) 0x80, (byte) 0xFF, (byte) 0xC0 }, (byte[]) consume(source, 0));
		int[] argb = (int[]) consume(source, 1);
		assertArrayEquals(new int[] { 0xFF0000FF, 0xFFFF0000 }, new int[] { argb[0], argb[1] });
		byte[] grey = (byte[]) consume(source, 2);
		// 0.3 R + 0.59 G + 0.11 B
		assertArrayEquals(new byte[] { 28, 76 }, new byte[] { grey[0], grey[1] });

		// int pixels in the default RGB model
		int[] rgb = { 0xFF808080, 0xFF00FF00 };
		assertArrayEquals(new byte[] { (byte) 128, (byte) 150 }, (byte[]) consume(new MemoryImageSource(2, 1, rgb, 0, 2), 2));
	}

	@Test
	public void packsSixBitSamplesAcrossBytes() {
		byte[] grey = new byte[64];
		IndexColorModel cm = new IndexColorModel(6, 64, grey, grey, grey);
		MemoryImageSource source = new MemoryImageSource(3, 1, cm, new byte[] { 0x3F, 0x01, 0x2A }, 0, 3);
		// 111111 000001 101010 high bits first
		assertArrayEquals(new byte[] { (byte) 0xFC, 0x1A, (byte) 0x80 }, (byte[]) consume(source, 0));
	}

	/** Bytes of 32-bit ARGB pixels make an image in the default RGB model. */
	@Test
	public void makesImageOfThirtyTwoBitBytes() {
		byte[] argb = { (byte) 0x80, 0x12, 0x34, 0x56 };
		assertEquals(0x80123456, ImageUtils.createBufferedImage(argb, ColorModel.getRGBdefault(), 1, 1).getRGB(0, 0));
	}
}
