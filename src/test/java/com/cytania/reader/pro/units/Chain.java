/*
 * Helpers for the units tests. load builds a tiled image through LoadOp2 from a MemoryReader whose
 * samples come from a function of x, y and channel. run applies options in order, and px and ramp
 * give the actual pixel and the pixel RAMP predicts.
 */
package com.cytania.reader.pro.units;

import com.cytania.java.geom.IDimension;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.decoder.MemoryReader;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.LoadOp2;
import com.cytania.reader.pro.options.IProcOption;

/**
 * Test helpers: images loaded by LoadOp2 from a MemoryReader, options run as SerialProcessor runs
 * them, pixels read back.
 */
class Chain {
	/** (x + 2y + 50c) mod 256 */
	static final MemoryReader.Samples RAMP = (x, y, c) -> (x + 2 * y + 50 * c) & 0xff;

	static TiledImage load(ColorInfo ci, int w, int h, int tile, MemoryReader.Samples s) throws Exception {
		return new LoadOp2(new MemoryReader(ci, w, h, h, 0, 0, false, true, s), null, new IDimension(tile, tile));
	}

	static TiledImage rgb(int w, int h, int tile, MemoryReader.Samples s) throws Exception {
		return load(ColorInfo.getRGB(8), w, h, tile, s);
	}

	static TiledImage run(TiledImage image, IProcOption... options) {
		for (IProcOption o : options) {
			// Each option creates its unit, which processes the current image, and the result
			// feeds the next option. With no options the image comes back unchanged.
			image = o.createUnit().process(o, image);
		}
		return image;
	}

	static int[] px(TiledImage image, int x, int y) {
		int[] p = new int[image.getColorInfo().samplesPerPixel];
		image.getPixel(x, y, p);
		return p;
	}

	static int[] ramp(int x, int y) {
		// These are the RAMP samples expected for an RGB pixel at (x, y) of an unchanged image.
		return new int[] { RAMP.get(x, y, 0), RAMP.get(x, y, 1), RAMP.get(x, y, 2) };
	}
}
