/*
 * Checks geometry options on RAMP images in several tile sizes. Each output pixel is compared with
 * Chain.ramp at the source position it should come from. The cases cover crop, move, the four
 * rotations and two mirrors, an affine flip, three ways of halving, doubling, and extending the
 * borders of a crop.
 */
package com.cytania.reader.pro.units;

import static com.cytania.reader.pro.units.Chain.px;
import static com.cytania.reader.pro.units.Chain.ramp;
import static com.cytania.reader.pro.units.Chain.rgb;
import static com.cytania.reader.pro.units.Chain.run;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cytania.java.geom.IDimension;
import com.cytania.java.geom.IRectangle;
import com.cytania.java.geom.Insets;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.options.AffineTransformOption;
import com.cytania.reader.pro.options.CropOption;
import com.cytania.reader.pro.options.ExtendBordersOption;
import com.cytania.reader.pro.options.MoveOption;
import com.cytania.reader.pro.options.MoveToOption;
import com.cytania.reader.pro.options.ScaleBy2Option;
import com.cytania.reader.pro.options.ScaleDownBy_1_ShiftLeft_N_Option;
import com.cytania.reader.pro.options.ScaleOption;
import com.cytania.reader.pro.options.SimpleTransformOption;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class GeometryTest {

	@Test
	public void cropMoveTransformScaleAndExtend() throws Exception {
		// 100x70 RGB in 32x32 tiles
		TiledImage crop = run(rgb(100, 70, 32, Chain.RAMP), new CropOption(new IRectangle(40, 35, 50, 30)));
		ImageBounds cb = crop.getImageBounds();
		// The crop keeps its origin at (40, 35), so its pixels are read at source positions, and
		// (45, 40) gives ramp(45, 40).
		assertArrayEquals(new int[] { 40, 35, 50, 30 }, new int[] { cb.x, cb.y, cb.width, cb.height });
		assertArrayEquals(ramp(45, 40), px(crop, 45, 40));
		// After moving the origin to (0, 0), (30, 23) reads the source pixel (70, 58).
		assertArrayEquals(ramp(70, 58), px(run(crop, new MoveToOption(0, 0)), 30, 23));
		// a moved tile holds image positions
		TiledImage moved = run(rgb(100, 70, 32, Chain.RAMP), new MoveOption(5, -3));
		int[] p = new int[3];
		moved.getTile(1, 1).getPixelAbs(45, 30, p);
		// MoveOption(5, -3) puts source (40, 33) at image (45, 30). getPixelAbs on tile (1, 1)
		// takes that image position.
		assertArrayEquals(ramp(40, 33), p);

		// 60x30 in part-filled 16x16 tiles: rotations, mirrors and an affine flip
		TiledImage src = rgb(60, 30, 16, Chain.RAMP);
		TiledImage r90 = run(src, new SimpleTransformOption(SimpleTransformOption.ROTATE_90));
		assertEquals(30, r90.getImageBounds().width);
		// On 60x30 a quarter turn maps output (x, y) to source (59 - y, x): (0, 0) comes from (59,
		// 0) and (10, 50) from (9, 10).
		assertArrayEquals(ramp(59, 0), px(r90, 0, 0));
		assertArrayEquals(ramp(9, 10), px(r90, 10, 50));
		// A half turn maps (40, 20) to (59 - 40, 29 - 20) = (19, 9).
		assertArrayEquals(ramp(19, 9), px(run(src, new SimpleTransformOption(SimpleTransformOption.ROTATE_180)), 40, 20));
		// A three-quarter turn maps output (x, y) to source (y, 29 - x).
		assertArrayEquals(ramp(0, 29), px(run(src, new SimpleTransformOption(SimpleTransformOption.ROTATE_270)), 0, 0));
		// The horizontal mirror maps x to 59 - x, and the vertical mirror maps y to 29 - y.
		assertArrayEquals(ramp(19, 20), px(run(src, new SimpleTransformOption(SimpleTransformOption.HORIZONTAL_MIRROR)), 40, 20));
		assertArrayEquals(ramp(40, 9), px(run(src, new SimpleTransformOption(SimpleTransformOption.VERTICAL_MIRROR)), 40, 20));
		// The matrix maps x to 60 - x, so output 40 reads source 20 and output 1 reads source 59.
		TiledImage flip = run(src, new AffineTransformOption(new AffineTransform(-1, 0, 0, 1, 60, 0)));
		assertArrayEquals(ramp(20, 5), px(flip, 40, 5));
		assertArrayEquals(ramp(59, 0), px(flip, 1, 0));

		// 100x70 to 50x35: resampled, and by 2x2 blocks with quick scale or 1/2^N
		ScaleOption quick = new ScaleOption(new IDimension(50, 35));
		quick.setQuickScale(true);
		for (TiledImage half : new TiledImage[] { run(rgb(100, 70, 32, Chain.RAMP), new ScaleOption(new IDimension(50, 35))),
				run(rgb(100, 70, 32, Chain.RAMP), quick), run(rgb(100, 70, 32, Chain.RAMP), new ScaleDownBy_1_ShiftLeft_N_Option(1)) }) {
			assertEquals(35, half.getImageBounds().height);
			// the mean of the 2x2 block at (20, 20) is 61.5
			assertEquals(61.5, px(half, 10, 10)[0], 0.6);
		}
		TiledImage doubled = run(rgb(100, 70, 32, Chain.RAMP), new ScaleBy2Option());
		assertEquals(200, doubled.getImageBounds().width);
		// Doubled output (80, 66) reads source (40, 33).
		assertArrayEquals(ramp(40, 33), px(doubled, 80, 66));

		// extending the borders of a crop grows its source's tiles, which repeat the edge
		BufferedImage bi = new BufferedImage(8, 8, BufferedImage.TYPE_BYTE_GRAY);
		bi.getRaster().setSample(0, 0, 0, 99);
		TiledImage grey = TiledImage.fromBufferedImage(bi);
		TiledImage small = run(grey, new CropOption(new IRectangle(1, 1, 4, 4)));
		assertEquals(small, run(small, new ExtendBordersOption(new Insets(2, 3, 2, 3))));
		IRectangle area = grey.getImageBounds().tileToArea(0, 0);
		// The source tile grows by 3 on the left and right and by 2 at the top and bottom: 8 + 3 +
		// 3 = 14 and 8 + 2 + 2 = 12.
		assertArrayEquals(new int[] { -3, -2, 14, 12 }, new int[] { area.x, area.y, area.width, area.height });
		int[] g = new int[1];
		grey.getTile(0, 0).getPixel(0, 0, g);
		// The corner sample 99 set at (0, 0) must still be read at tile position (0, 0).
		assertEquals(99, g[0]);
	}
}
