package com.cytania.reader.pro.op;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cytania.function.InverseFunction;
import com.cytania.function.Range;
import com.cytania.java.geom.IntMatrix;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.color.ColorConstants.CS;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.ScratchImage;
import com.cytania.reader.pro.image.TiledImage;

import java.awt.image.BufferedImage;

import org.junit.Test;

public class FilterOpsTest {

	/** 8 x 8 grey: the column number times 10 */
	static TiledImage ramp() {
		int[] s = new int[64];
		for (int i = 0; i < 64; i++) {
			s[i] = i % 8 * 10;
		}
		return Images.grey(8, 8, s);
	}

	/** 8 x 8 grey of 0 with one pixel of the value at (4, 4) */
	static TiledImage spot(int value) {
		int[] s = new int[64];
		s[36] = value;
		return Images.grey(8, 8, s);
	}

	@Test
	public void pointOpsAndHistogram() {
		TiledImage rgb = Images.rgb(4, 4, 0x102030);
		assertArrayEquals(new int[] { 0xef, 0xdf, 0xcf }, Images.pixel(new InvertOp(rgb), 1, 1));
		assertArrayEquals(new int[] { 0x1a, 0x2a, 0x3a }, Images.pixel(new ConstantOp(rgb, ConstantOp.ADD, 10), 2, 0));
		assertArrayEquals(new int[] { 0x20, 0x40, 0x60 }, Images.pixel(new ConstantOp(rgb, ConstantOp.MUL, 2), 2, 0));
		TiledImage ramp = ramp();
		assertEquals(0, Images.pixel(new ThresholdOp(ramp, 30), 2, 5)[0]);
		assertEquals(255, Images.pixel(new ThresholdOp(ramp, 30), 3, 5)[0]);
		// a function of the sample: 1 - v maps 30 to 225
		TiledImage inverse = new FunctionOp(ramp, new InverseFunction(new Range[] { new Range(0, 1) }));
		assertEquals(225, Images.pixel(inverse, 3, 0)[0], 1);
		TiledImage clipped = new ClipValuesOp(ramp, new ReplaceRange[] { new ReplaceRange(0, 25, 5) });
		assertEquals(5, Images.pixel(clipped, 2, 0)[0]);
		assertEquals(30, Images.pixel(clipped, 3, 0)[0]);

		// two tiles: black on the left, white on the right
		BufferedImage halves = new BufferedImage(512, 256, BufferedImage.TYPE_BYTE_GRAY);
		halves.getRaster().setPixels(256, 0, 256, 256, CombineOpsTest.filled(256 * 256, 255));
		int[][] histogram = new HistogrammOp(TiledImage.fromBufferedImage(halves)).getHistogramm();
		assertEquals(256 * 256, histogram[0][0]);
		assertEquals(256 * 256, histogram[0][255]);
	}

	@Test
	public void histogramOfAnImageWhoseTilesStartPastZero() {
		ImageBounds b = new ImageBounds(4, 4, 4, 4, 4, 4);
		TiledImage seven = new ScratchImage(b, ColorInfo.get(CS.GREYSCALE, 8, false), new int[] { 7 });
		assertEquals(16, new HistogrammOp(seven).getHistogramm()[0][7]);
	}

	@Test
	public void neighbourhoodFilters() {
		// a kernel that takes the right neighbour shifts the ramp by one column
		IntMatrix right = new IntMatrix(1, 1);
		right.set(2, 1, 1);
		assertEquals(50, Images.pixel(new ConvolveOp(ramp(), right), 4, 3)[0]);
		// the Gaussian stays centred on a spot
		TiledImage gauss = new GaussianFilterH(spot(200), 2);
		assertEquals(125, Images.pixel(gauss, 4, 4)[0], 1);
		assertEquals(Images.pixel(gauss, 3, 4)[0], Images.pixel(gauss, 5, 4)[0]);
		TiledImage vertical = new GaussianFilterV(spot(200), 2);
		assertEquals(Images.pixel(vertical, 4, 3)[0], Images.pixel(vertical, 4, 5)[0]);
		// a hot pixel is removed by the median, spread by the mean, repaired to its surroundings
		assertEquals(0, Images.pixel(new MedianFilterOp(spot(255), 1), 4, 4)[0]);
		// over two tiles (256 and 44 wide) the median keeps a ramp of x / 2 + 2y in the rows whose
		// window lies in the image
		int[] ramp = new int[300 * 6];
		for (int i = 0; i < ramp.length; i++) {
			ramp[i] = i % 300 / 2 + i / 300 * 2;
		}
		TiledImage median = new MedianFilterOp(Images.grey(300, 6, ramp), 1);
		for (int i = 300; i < 5 * 300; i++) {
			assertEquals(i % 300 / 2 + i / 300 * 2, Images.pixel(median, i % 300, i / 300)[0]);
		}
		assertEquals(28, Images.pixel(new MeanFilterOp(spot(255), 1), 4, 4)[0]);
		assertEquals(28, Images.pixel(new MeanFilterOp(spot(255), 1), 3, 5)[0]);
		assertEquals(28, Images.pixel(new PixelRepairOp(spot(255), 40, 1), 4, 4)[0]);
		assertEquals(0, Images.pixel(new PixelRepairOp(spot(255), 40, 1), 3, 4)[0]);
		// a bright spot is repaired in the bright mode and kept in the dark mode
		assertEquals(28, Images.pixel(new PixelRepairOp(spot(255), 40, 1, PixelRepairOp.TYPE_REPAIR_BRIGHT_PIXELS), 4, 4)[0]);
		assertEquals(255, Images.pixel(new PixelRepairOp(spot(255), 40, 1, PixelRepairOp.TYPE_REPAIR_DARK_PIXELS), 4, 4)[0]);
		// a flat image stays flat under low pass and adaptive smoothing
		int[] flat = CombineOpsTest.filled(64, 90);
		assertEquals(90, Images.pixel(new LowPassOp(Images.grey(8, 8, flat), .5), 3, 3)[0], 1);
		assertEquals(90, Images.pixel(new AdaptiveSmoothOp(Images.grey(8, 8, flat), 10, 1), 3, 3)[0], 1);
	}

	@Test
	public void functionMapsEveryChannel() {
		// 1 - v on each of the three samples 0x10, 0x20, 0x30
		TiledImage inverse = new FunctionOp(Images.rgb(4, 4, 0x102030), new InverseFunction(new Range[] { new Range(0, 1) }));
		assertArrayEquals(new int[] { 0xef, 0xdf, 0xcf }, Images.pixel(inverse, 1, 1));
	}
}
