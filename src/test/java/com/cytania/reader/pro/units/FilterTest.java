package com.cytania.reader.pro.units;

import static com.cytania.reader.pro.units.Chain.load;
import static com.cytania.reader.pro.units.Chain.px;
import static com.cytania.reader.pro.units.Chain.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cytania.java.geom.IntMatrix;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.color.ColorConstants.CS;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.options.GaussianFilterOption;
import com.cytania.reader.pro.options.HighPassOption;
import com.cytania.reader.pro.options.LineArtOption;
import com.cytania.reader.pro.options.LowPassOption;
import com.cytania.reader.pro.options.MeanFilterOption;
import com.cytania.reader.pro.options.PixelRepairOption;
import com.cytania.reader.pro.options.UnsharpMaskOption;

import org.junit.Test;

public class FilterTest {

	/** 64x64 grey of 100 in 32x32 tiles, 255 at (31, 31): the spike's neighbours lie in other tiles. */
	static TiledImage spike() throws Exception {
		return load(ColorInfo.getGreyscale(), 64, 64, 32, (x, y, c) -> x == 31 && y == 31 ? 255 : 100);
	}

	static int at(TiledImage img, int x, int y) {
		return px(img, x, y)[0];
	}

	static IntMatrix matrix(int... v) {
		IntMatrix m = new IntMatrix(1, 1);
		for (int i = 0; i < 9; i++) {
			m.set(i % 3, i / 3, v[i]);
		}
		return m;
	}

	@Test
	public void filtersAcrossTileEdges() throws Exception {
		// Gaussian of radius 2: both ways, one way, and one-sided
		TiledImage both = run(spike(), new GaussianFilterOption(2, GaussianFilterOption.TYPE_BOTH));
		assertTrue(at(both, 31, 31) > at(both, 32, 31) && at(both, 32, 31) > 101);
		assertEquals(at(both, 30, 31), at(both, 32, 31));
		assertEquals(at(both, 31, 30), at(both, 31, 32));
		TiledImage h = run(spike(), new GaussianFilterOption(2, GaussianFilterOption.TYPE_HORIZONTAL));
		assertEquals(at(h, 30, 31), at(h, 32, 31));
		assertEquals(at(h, 31, 30), at(h, 31, 33));
		TiledImage v = run(spike(), new GaussianFilterOption(2, GaussianFilterOption.TYPE_VERTICAL));
		assertEquals(at(v, 31, 30), at(v, 31, 32));
		assertTrue(at(v, 31, 32) > 101 && at(v, 32, 31) < 101);
		TiledImage right = run(spike(), new GaussianFilterOption(2, GaussianFilterOption.TYPE_RIGHT));
		assertTrue(at(right, 30, 31) > 101 && at(right, 32, 31) < 101);

		// mean of 3x3: 100 + 155 / 9 on the spike's neighbours
		TiledImage mean = run(spike(), new MeanFilterOption(1));
		assertEquals(117, at(mean, 32, 32));
		assertEquals(100, at(mean, 33, 31));
		TiledImage low = run(spike(), new LowPassOption(0.5));
		assertEquals(100, at(low, 10, 10));
		assertTrue(at(low, 31, 31) < 255 && at(low, 31, 31) > 100);

		// a 3x3 box is the low pass of high pass and unsharp mask
		IntMatrix box = matrix(1, 1, 1, 1, 1, 1, 1, 1, 1);
		TiledImage high = run(spike(), new HighPassOption(box));
		assertEquals(Math.round(255 - (800 + 255) / 9.0), at(high, 31, 31));
		assertEquals(0, at(high, 32, 32));
		TiledImage sharp = run(spike(), new UnsharpMaskOption(box, 1f));
		assertEquals(255, at(sharp, 31, 31));
		assertEquals(Math.round(100 + 100 - (800 + 255) / 9.0), at(sharp, 32, 31));
		assertEquals(100, at(sharp, 0, 0));
		// a Laplacian kernel leaves only the spike
		TiledImage lines = run(spike(), new LineArtOption(matrix(-1, -1, -1, -1, 8, -1, -1, -1, -1)));
		assertEquals(255, at(lines, 31, 31));
		assertEquals(0, at(lines, 32, 31));
		assertEquals(0, at(lines, 0, 0));
		// the spike differs from its 3x3 mean by more than 50 and takes the 5x5 mean
		TiledImage repaired = run(spike(), new PixelRepairOption(50, 1, 2));
		assertEquals(Math.round((2400 + 255) / 25.0), at(repaired, 31, 31));
		assertEquals(100, at(repaired, 32, 32));
	}

	@Test
	public void filtersFullRangeSamples() throws Exception {
		// 32-bit samples clamp to the full range, so a flat image stays flat
		TiledImage flat = load(ColorInfo.get(CS.GREYSCALE, 32, false), 8, 8, 8, (x, y, c) -> 100000);
		assertEquals(100000, at(run(flat, new UnsharpMaskOption(matrix(1, 1, 1, 1, 1, 1, 1, 1, 1), 1f)), 3, 3));
	}
}
