package com.cytania.reader.pro;

import static org.junit.Assert.assertArrayEquals;

import com.cytania.reader.pro.image.TiledImage;

import java.awt.image.BufferedImage;

import org.junit.Test;

public class DisplayTileTest {

	@Test
	public void showsEachColourInItsPlace() {
		// red, green and blue pixels of an image with alpha are shown opaque in their colours
		BufferedImage bi = new BufferedImage(3, 1, BufferedImage.TYPE_INT_ARGB);
		bi.setRGB(0, 0, 0xffff0000);
		bi.setRGB(1, 0, 0xff00ff00);
		bi.setRGB(2, 0, 0x800000ff);
		DisplayTile shown = DisplayTile.create(TiledImage.fromBufferedImage(bi).getTile(0, 0));
		assertArrayEquals(new int[] { 0xffff0000, 0xff00ff00, 0xff0000ff }, (int[]) shown.getPixelData());
	}
}
