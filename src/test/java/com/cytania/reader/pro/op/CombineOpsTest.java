package com.cytania.reader.pro.op;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.color.ColorConstants.CS;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.ScratchImage;
import com.cytania.reader.pro.image.TiledImage;

import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.Test;

public class CombineOpsTest {

	@Test
	public void combinesTwoImages() {
		TiledImage a = Images.rgb(8, 8, 0x808080);
		TiledImage b = Images.rgb(8, 8, 0x808080);
		TiledImage quarter = Images.rgb(8, 8, 0x404040);
		// 0.5 * 0.5 = 0.25; screen 0.75; exclusion 0.25 + 0.25 - 2 * 0.0625 = 0.375
		assertArrayEquals(new int[] { 64, 64, 64 }, Images.pixel(new BlendOp(BlendOp.BLEND_MODE_MULTIPLY, a, b), 7, 7));
		assertArrayEquals(new int[] { 192, 192, 192 }, Images.pixel(new BlendOp(BlendOp.BLEND_MODE_SCREEN, a, b), 0, 3));
		assertEquals(96, Images.pixel(new BlendOp(BlendOp.BLEND_MODE_EXCLUSION, quarter, quarter), 2, 2)[0]);
		assertEquals(64, Images.pixel(new BlendOp(BlendOp.BLEND_MODE_DARKEN, a, quarter), 2, 2)[1]);
		// with opacities the images get alpha: the blend at half opacity lies half way to the base
		int[] half = Images.pixel(BlendOp.create(BlendOp.BLEND_MODE_MULTIPLY, a, b, 1f, .5f), 4, 4);
		assertEquals(96, half[0], 1);
		assertEquals(255, half[3]);

		// non-separable modes: luminosity keeps the base's hue and saturation; saturation only the blend's
		TiledImage red = Images.rgb(8, 8, 0xc83c28), blue = Images.rgb(8, 8, 0x285ad2);
		assertArrayEquals(new int[] { 188, 48, 28 }, Images.pixel(new BlendOp(BlendOp.BLEND_MODE_LUMINOSITY, red, blue), 1, 1));
		assertArrayEquals(new int[] { 206, 57, 36 }, Images.pixel(new BlendOp(BlendOp.BLEND_MODE_SATURATION, red, blue), 1, 1));
		assertArrayEquals(new int[] { 128, 128, 128 }, Images.pixel(new BlendOp(BlendOp.BLEND_MODE_SATURATION, a, blue), 1, 1));
		// CMYK blends the complements of the same colours; K is the base's
		ImageBounds b4 = new ImageBounds(0, 0, 4, 4, 4, 4);
		TiledImage cmykRed = new ScratchImage(b4, ColorInfo.get(CS.CMYK, 8, false), new int[] { 55, 195, 215, 30 });
		TiledImage cmykBlue = new ScratchImage(b4, ColorInfo.get(CS.CMYK, 8, false), new int[] { 215, 165, 45, 70 });
		assertArrayEquals(new int[] { 48, 197, 218, 30 }, Images.pixel(new BlendOp(BlendOp.BLEND_MODE_SATURATION, cmykRed, cmykBlue), 1, 1));

		// alpha compositing, clipped sums and differences
		assertEquals(96, Images.pixel(new SimpleAlphaCompositeOp(a, quarter), 1, 1)[2]);
		TiledImage light = Images.rgb(8, 8, 0xc8c8c8);
		assertEquals(255, Images.pixel(new ImageArithmOp(a, light, ImageArithmOp.TYPE_ADD), 1, 1)[0]);
		assertEquals(0, Images.pixel(new ImageArithmOp(a, light, ImageArithmOp.TYPE_SUB), 1, 1)[0]);
		assertEquals(72, Images.pixel(new ImageArithmOp(light, a, ImageArithmOp.TYPE_SUB), 1, 1)[0]);

		// where the test image is below the threshold the second image is taken
		TiledImage test = Images.grey(8, 8, ramp(64));
		Threshold2Op threshold = new Threshold2Op(Images.grey(8, 8, new int[64]), Images.grey(8, 8, filled(64, 9)), test,
				32.0, null);
		assertEquals(9, Images.pixel(threshold, 7, 3)[0]);
		assertEquals(0, Images.pixel(threshold, 0, 4)[0]);
		// with both bounds the second image is taken outside 10..20, or inside when they are swapped
		TiledImage band = new Threshold2Op(Images.grey(8, 8, new int[64]), Images.grey(8, 8, filled(64, 9)), test, 10.0, 20.0);
		assertArrayEquals(new int[] { 9, 0, 9 },
				new int[] { Images.pixel(band, 5, 0)[0], Images.pixel(band, 7, 1)[0], Images.pixel(band, 6, 3)[0] });
		TiledImage inside = new Threshold2Op(Images.grey(8, 8, new int[64]), Images.grey(8, 8, filled(64, 9)), test, 20.0, 10.0);
		assertArrayEquals(new int[] { 0, 9 }, new int[] { Images.pixel(inside, 5, 0)[0], Images.pixel(inside, 7, 1)[0] });

		// the overlay is drawn where it lies
		BufferedImage overlay = Images.rgbImage(3, 2, 0xffffff);
		TiledImage drawn = new DrawImageOp(a, TiledImage.fromBufferedImage(overlay));
		assertArrayEquals(new int[] { 255, 255, 255 }, Images.pixel(drawn, 2, 1));
		assertArrayEquals(new int[] { 128, 128, 128 }, Images.pixel(drawn, 3, 1));
	}

	@Test
	public void colorDodgeOfWhiteOnWhiteStaysWhite() {
		TiledImage white = Images.rgb(4, 4, 0xffffff);
		assertArrayEquals(new int[] { 255, 255, 255 }, Images.pixel(new BlendOp(BlendOp.BLEND_MODE_COLOR_DODGE, white, white), 1, 1));
	}

	static int[] ramp(int n) {
		int[] a = new int[n];
		for (int i = 0; i < n; i++) {
			a[i] = i;
		}
		return a;
	}

	static int[] filled(int n, int v) {
		int[] a = new int[n];
		Arrays.fill(a, v);
		return a;
	}
}
