package com.cytania.reader.pro.op;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cytania.java.geom.IDimension;
import com.cytania.java.geom.IRectangle;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.color.ColorConstants.CS;
import com.cytania.reader.pro.filter.LanczosFilter3;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.options.SimpleTransformOption;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class GeometryOpsTest {

	static int[] tilePixel(TileInfo tile, int x, int y) {
		int[] p = new int[tile.getChannelCount()];
		tile.getPixel(x, y, p);
		return p;
	}

	@Test
	public void cropsMovesAndTransforms() throws Exception {
		// 300 x 40 in two tile columns, white from x = 256: the crop reads the second column
		BufferedImage wide = Images.rgbImage(300, 40, 0);
		wide.getRaster().setPixels(256, 0, 44, 40, CombineOpsTest.filled(44 * 40 * 3, 255));
		CropOp crop = new CropOp(TiledImage.fromBufferedImage(wide), new IRectangle(260, 10, 20, 20));
		assertEquals(20, crop.getImageBounds().width);
		TileInfo cropped = crop.getTile(crop.getImageBounds().minTileX, crop.getImageBounds().minTileY);
		assertArrayEquals(new int[] { 255, 255, 255 }, tilePixel(cropped, 5, 5));

		// a move by a whole tile keeps the samples at their moved place
		BufferedImage dot = Images.rgbImage(8, 8, 0);
		dot.setRGB(1, 2, 0xff0000);
		MoveOp moved = new MoveOp(TiledImage.fromBufferedImage(dot), 8, 0);
		int[] p = new int[3];
		moved.getTile(1, 0).getPixelAbs(9, 2, p);
		assertArrayEquals(new int[] { 255, 0, 0 }, p);

		// doubled by an affine transform: the dot covers (1..2, 3..4)
		BufferedImage small = Images.rgbImage(4, 4, 0);
		small.setRGB(1, 2, 0x00ff00);
		TiledImage scaled = new AffineTransformOp(TiledImage.fromBufferedImage(small),
				AffineTransform.getScaleInstance(2, 2));
		assertEquals(8, scaled.getImageBounds().width);
		assertArrayEquals(new int[] { 0, 255, 0 }, Images.pixel(scaled, 2, 4));
		assertArrayEquals(new int[] { 0, 0, 0 }, Images.pixel(scaled, 0, 0));

		// a quarter turn against the clock: the right pixel comes on top
		BufferedImage pair = Images.rgbImage(2, 1, 0xff0000);
		pair.setRGB(1, 0, 0x0000ff);
		TiledImage turned = new SimpleTransformOp(TiledImage.fromBufferedImage(pair),
				new SimpleTransformOption(SimpleTransformOption.ROTATE_90));
		assertEquals(2, turned.getImageBounds().height);
		assertArrayEquals(new int[] { 0, 0, 255 }, Images.pixel(turned, 0, 0));
		assertArrayEquals(new int[] { 255, 0, 0 }, Images.pixel(turned, 0, 1));
	}

	@Test
	public void scalesDownAndUp() {
		// left half 40, right half 200
		BufferedImage halves = Images.rgbImage(40, 30, 0x282828);
		halves.getRaster().setPixels(20, 0, 20, 30, CombineOpsTest.filled(20 * 30 * 3, 200));
		TiledImage img = TiledImage.fromBufferedImage(halves);
		TiledImage resampled = new ResampleOp(img, new IDimension(20, 15));
		assertEquals(20, resampled.getImageBounds().width);
		assertEquals(40, Images.pixel(resampled, 3, 7)[0]);
		assertEquals(200, Images.pixel(resampled, 16, 7)[1]);
		TiledImage blurred = new CustomResampleOp(new LanczosFilter3(), Images.rgb(8, 8, 0x282828), 2, 1);
		assertEquals(40, Images.pixel(blurred, 4, 4)[2], 1);
		TiledImage half = new ScaleDownBy2Op(img);
		assertArrayEquals(new int[] { 200, 200, 200 }, Images.pixel(half, 15, 7));
		assertEquals(40, Images.pixel(new ScaleDownBy_1_ShiftLeft_N_Op(img, 2), 2, 3)[0]);

		// 2x up: a diagonal edge gets a stepped border, flat areas stay flat
		BufferedImage diagonal = Images.rgbImage(4, 4, 0);
		for (int i = 0; i < 16; i++) {
			if (i % 4 > i / 4) {
				diagonal.setRGB(i % 4, i / 4, 0xffffff);
			}
		}
		TiledImage up = new ScaleUpBy2Op(TiledImage.fromBufferedImage(diagonal));
		assertEquals(8, up.getImageBounds().width);
		assertEquals(255, Images.pixel(up, 7, 0)[0]);
		assertEquals(0, Images.pixel(up, 0, 7)[0]);
		// pixel (1, 1) is black, with white above and on the right: its top right corner turns white
		assertEquals(255, Images.pixel(up, 3, 2)[0]);
		assertEquals(0, Images.pixel(up, 2, 3)[0]);

		// bilevel 8 x 8 with the left half set, to 4 x 4 grey (inverted coverage)
		BufferedImage bits = new BufferedImage(8, 8, BufferedImage.TYPE_BYTE_GRAY);
		bits.getRaster().setPixels(0, 0, 4, 8, CombineOpsTest.filled(32, 255));
		TiledImage binary = new ColorConvertOp(TiledImage.fromBufferedImage(bits), ColorInfo.get(CS.BINARY, 1, false));
		TiledImage grey = new SubsampleBinaryToGrey(binary, new IDimension(4, 4));
		assertEquals(0, Images.pixel(grey, 0, 0)[0]);
		assertEquals(255, Images.pixel(grey, 3, 3)[0]);
	}
}
