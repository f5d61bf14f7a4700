/*
 * Runs colour-space, channel and sample-map options through Chain.run on small loaded images and
 * checks single pixels against values worked out by hand. Most checks use the 8x8 RAMP image in
 * 4x4 tiles, whose pixel (1, 0) is (1, 51, 101) and (0, 0) is (0, 50, 100).
 */
package com.cytania.reader.pro.units;

import static com.cytania.reader.pro.units.Chain.load;
import static com.cytania.reader.pro.units.Chain.px;
import static com.cytania.reader.pro.units.Chain.rgb;
import static com.cytania.reader.pro.units.Chain.run;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cytania.color.RGB_ColorSpace;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.color.ColorConstants.CS;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.HistogrammOp;
import com.cytania.reader.pro.op.ReplaceRange;
import com.cytania.reader.pro.options.AssignColorOption;
import com.cytania.reader.pro.options.ClipValuesOption;
import com.cytania.reader.pro.options.ColorConvertOption;
import com.cytania.reader.pro.options.ConditionalColorConvertOption;
import com.cytania.reader.pro.options.ConditionalRescaleOption;
import com.cytania.reader.pro.options.ConstantOption;
import com.cytania.reader.pro.options.CreateAlphaOption;
import com.cytania.reader.pro.options.EnsurePixelCapacityOption;
import com.cytania.reader.pro.options.HistogrammOption;
import com.cytania.reader.pro.options.ICC_ColorConvertOption;
import com.cytania.reader.pro.options.IColorConvertOption;
import com.cytania.reader.pro.options.InterpolatePixelValuesOption;
import com.cytania.reader.pro.options.InvertOption;
import com.cytania.reader.pro.options.LogImageOption;
import com.cytania.reader.pro.options.RGB_ColorOption;
import com.cytania.reader.pro.options.RescaleOption;
import com.cytania.reader.pro.options.SelectChannelsOption;
import com.cytania.reader.pro.options.SetAlphaChannelOption;

import java.awt.color.ColorSpace;

import org.junit.Test;

public class ColorChannelTest {

	@Test
	public void conversionsChannelsAndSampleMaps() throws Exception {
		// YCC (Y 100, Cb 128, Cr 160) to RGB: R = Y + 1.402 (Cr - 128), G = Y - 0.714 (Cr - 128)
		TiledImage ycc = load(ColorInfo.getYCC(), 8, 8, 4, (x, y, c) -> c == 0 ? 100 : c == 1 ? 128 : 160);
		// R = 100 + 1.402 x 32 = 144.9 and G = 100 - 0.714 x 32 = 77.2, asserted as 144 and 77. B
		// stays 100 because Cb is 128.
		TiledImage conv = run(ycc, new ConditionalColorConvertOption(null));
		assertEquals(CS.RGB, conv.getColorInfo().colorSpace);
		assertArrayEquals(new int[] { 144, 77, 100 }, px(conv, 5, 6));
		// The named JPEG-to-RGB conversion must give the same pixel as the conditional one.
		assertArrayEquals(new int[] { 144, 77, 100 }, px(run(ycc, ColorConvertOption.JpegToRGB()), 5, 6));
		// 16-bit grey to 8 bits
		TiledImage g8 = run(load(ColorInfo.get(CS.GREYSCALE, 16, false), 4, 4, 4, (x, y, c) -> 0x1200 + 17 * x), new ConditionalRescaleOption());
		assertEquals(8, g8.getColorInfo().getBitsPerSample(0));
		assertEquals(34, px(g8, 2, 1)[0]);

		// RGB (0, 50, 100) at (0, 0), each sample + 1 per column
		TiledImage rgb = rgb(8, 8, 4, Chain.RAMP);
		ColorSpace srgb = ColorSpace.getInstance(ColorSpace.CS_sRGB), linear = ColorSpace.getInstance(ColorSpace.CS_LINEAR_RGB);
		// sRGB 50 is about 3.19 % linear light, 8.1 of 255, and sRGB 100 is about 12.7 %, 32.5 of
		// 255. The ICC and I-prefixed conversions must agree on 8 and 32.
		assertArrayEquals(new int[] { 0, 8, 32 }, px(run(rgb, new ICC_ColorConvertOption(srgb, linear)), 0, 0));
		assertArrayEquals(new int[] { 0, 8, 32 }, px(run(rgb, new IColorConvertOption(srgb, linear)), 0, 0));
		assertArrayEquals(new int[] { 30, 53, 98 }, px(run(rgb, new RGB_ColorOption(RGB_ColorSpace.get(RGB_ColorSpace.RGB_CS_Type.S_RGB),
				RGB_ColorSpace.get(RGB_ColorSpace.RGB_CS_Type.ADOBE_RGB))), 0, 0));
		TiledImage assigned = run(rgb, new AssignColorOption(ColorInfo.getYCC()));
		assertEquals(CS.YCC, assigned.getColorInfo().colorSpace);
		// Assigning a colour space relabels the image only, so the samples stay RAMP's.
		assertArrayEquals(new int[] { 1, 51, 101 }, px(assigned, 1, 0));

		// Output channel 0 takes input channel 2 (101) and channel 1 takes channel 0 (1).
		assertArrayEquals(new int[] { 101, 1 }, px(run(rgb, new SelectChannelsOption(new int[] { 2, 0 })), 1, 0));
		// Half of 255 is 127.5, asserted as 127.
		assertArrayEquals(new int[] { 1, 51, 101, 127 }, px(run(rgb, new CreateAlphaOption(0.5f)), 1, 0));
		// The alpha is copied from channel 1 of the given image, 51.
		assertArrayEquals(new int[] { 1, 51, 101, 51 }, px(run(rgb, new SetAlphaChannelOption(rgb, 1)), 1, 0));
		TiledImage four = run(rgb, new RescaleOption(4, true));
		// The samples match dropping the low 4 bits: 51 / 16 = 3 and 101 / 16 = 6.
		assertArrayEquals(new int[] { 0, 3, 6 }, px(four, 1, 0));
		assertEquals(16, run(rgb, new EnsurePixelCapacityOption(16)).getColorInfo().getBitsPerSample(2));

		// Each sample becomes 255 - v.
		assertArrayEquals(new int[] { 254, 204, 154 }, px(run(rgb, new InvertOption()), 1, 0));
		// log2(50) / 8 * 256
		assertEquals(180, px(run(rgb, new LogImageOption(2)), 0, 0)[1]);
		// Only the sample inside 0 to 9, the 1, is replaced by 7. 51 and 101 lie outside the
		// range.
		assertArrayEquals(new int[] { 7, 51, 101 }, px(run(rgb, new ClipValuesOption(new ReplaceRange[] { new ReplaceRange(0, 9, 7) })), 1, 0));
		// RAMP at (3, 5) is (13, 63, 113), and the asserted samples are half of each, rounded
		// down.
		assertArrayEquals(new int[] { 6, 31, 56 }, px(run(rgb, new ConstantOption(2, 0.5f)), 3, 5));
		float[] zero = { 0, 0, 0 }, one = { 1, 1, 1 };
		// With these end points each sample at (3, 5) becomes 255 - v: 13 gives 242, 63 gives 192
		// and 113 gives 142.
		assertArrayEquals(new int[] { 242, 192, 142 }, px(run(rgb, new InterpolatePixelValuesOption(zero, one, one, zero)), 3, 5));
		int[][] hist = ((HistogrammOp) run(rgb, new HistogrammOption())).getHistogramm();
		int n = 0;
		// The bins of one channel add up to the 8 x 8 = 64 pixels.
		for (int v : hist[1]) {
			n += v;
		}
		assertEquals(64, n);
		// x + 2y = 9 at (1, 4), (3, 3), (5, 2) and (7, 1)
		assertEquals(4, hist[1][50 + 9]);
	}
}
