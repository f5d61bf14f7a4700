package com.cytania.reader.pro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cytania.java.geom.IDimension;
import com.cytania.java.geom.IRectangle;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.color.ColorConstants.CS;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.decoder.MemoryReader;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.LoadOp2;
import com.cytania.reader.pro.options.ConditionalColorConvertOption;
import com.cytania.reader.pro.options.ConditionalReorderOption;
import com.cytania.reader.pro.options.ConditionalRescaleOption;
import com.cytania.reader.pro.options.CropOption;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.ScaleOption;
import com.cytania.reader.pro.options.SimpleTransformOption;

import org.junit.Test;

/**
 * The options of DefaultImageProcessor and SerialProcessor run in their order; both processors
 * need SerialProcOptions, which pass the licence check, so the test runs the list itself.
 */
public class ReadChainTest {
	static final MemoryReader.Samples RAMP = (x, y, c) -> x + 2 * y + 50 * c;

	static TiledImage load(ColorInfo ci, int w, int h, MemoryReader.Samples s) throws Exception {
		return new LoadOp2(new MemoryReader(ci, w, h, h, 0, 0, false, true, s), null, null);
	}

	static TiledImage run(TiledImage image, IProcOption... options) {
		for (IProcOption o : options) {
			image = o.createUnit().process(o, image);
		}
		return image;
	}

	static int[] px(TiledImage image, int x, int y) {
		int[] p = new int[3];
		image.getPixel(x, y, p);
		return p;
	}

	@Test
	public void defaultChainOn16And8BitImages() throws Exception {
		// 12x8 16-bit RGB, rotated to 8x12 and scaled to 4x6: rotation, 16 to 8 bits and scaling
		// come before the colour steps, since the target is smaller
		TiledImage wide = load(ColorInfo.getRGB(16), 12, 8, (x, y, c) -> 0x1200 | RAMP.get(x, y, c));
		TiledImage out = run(wide, new SimpleTransformOption(SimpleTransformOption.ROTATE_90), new ConditionalRescaleOption(),
				new ScaleOption(new IDimension(4, 6)), new ConditionalColorConvertOption(null), new ConditionalReorderOption());
		assertArrayEquals(new int[] { 8, 8, 8 }, out.getColorInfo().getBitsPerSample());
		assertEquals(6, out.getImageBounds().height);
		// (x, y) shows the 2x2 block around rotated (2x+0.5, 2y+0.5), source (10.5 - 2y, 2x+0.5);
		// with no stretch hint the 16-bit samples keep their low byte
		for (int[] xy : new int[][] { { 1, 1 }, { 2, 2 }, { 2, 3 } }) {
			int expected = (int) (11.5 - 2 * xy[1] + 4 * xy[0]);
			assertArrayEquals(new int[] { expected, expected + 50, expected + 100 }, px(out, xy[0], xy[1]));
		}

		// 12x8 8-bit YCC (100, 128, 160) scaled to 6x4 and converted to RGB (144, 77, 100)
		TiledImage ycc = load(ColorInfo.getYCC(), 12, 8, (x, y, c) -> c == 0 ? 100 : c == 1 ? 128 : 160);
		out = run(ycc, new ConditionalRescaleOption(), new ScaleOption(new IDimension(6, 4)),
				new ConditionalColorConvertOption(null), new ConditionalReorderOption());
		assertEquals(CS.RGB, out.getColorInfo().colorSpace);
		int[] rgb = px(out, 3, 2);
		assertEquals(144, rgb[0], 2);
		assertEquals(77, rgb[1], 2);
		assertEquals(100, rgb[2], 2);
	}

	@Test
	public void optionsRunInOrder() throws Exception {
		// 4x3: crop (1, 0, 2, 3) then rotate gives 3x2 at (0, 1); the other order a 2x3 crop
		TiledImage src = load(ColorInfo.getRGB(8), 4, 3, RAMP);
		IProcOption crop = new CropOption(new IRectangle(1, 0, 2, 3));
		IProcOption rotate = new SimpleTransformOption(SimpleTransformOption.ROTATE_90);
		TiledImage a = run(src, crop, rotate);
		ImageBounds ab = a.getImageBounds();
		assertArrayEquals(new int[] { 0, 1, 3, 2 }, new int[] { ab.x, ab.y, ab.width, ab.height });
		assertEquals(2, px(a, 0, 1)[0]);
		assertEquals(6, px(a, 2, 1)[0]);
		assertEquals(1, px(a, 0, 2)[0]);
		TiledImage b = run(src, rotate, crop);
		assertEquals(2, b.getImageBounds().width);
		assertEquals(5, px(b, 1, 0)[0]);
		assertEquals(5, px(b, 2, 2)[0]);
	}
}
