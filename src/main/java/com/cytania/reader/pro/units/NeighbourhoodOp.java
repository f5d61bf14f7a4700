package com.cytania.reader.pro.units;

import com.cytania.java.geom.Insets;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.SingleSourceImageOp;

/**
 * Computes each sample from the source samples around it. Source tiles are extended by the
 * margin; positions outside the image read the nearest edge sample.
 */
abstract class NeighbourhoodOp extends SingleSourceImageOp {
	private final int[] max;

	NeighbourhoodOp(TiledImage source, int marginX, int marginY) {
		super(source);
		addInsets(new Insets(marginY, marginX, marginY, marginX));
		max = colorInfo.getMaxValues();
	}

	/**
	 * @return the new value of channel c at image position (x, y)
	 */
	abstract double compute(TileInfo src, int c, int x, int y);

	@Override
	public TileInfo createTile(TileInfo[] tiles, int tx, int ty) {
		TileInfo src = tiles[0];
		TileInfo dst = createEmptyTile(tx, ty);
		for (int c = 0; c < dst.getChannelCount(); c++) {
			for (int y = 0; y < dst.height; y++) {
				for (int x = 0; x < dst.width; x++) {
					long v = Math.round(compute(src, c, dst.x + x, dst.y + y));
					dst.getChannel(c).setSample((int) Math.max(0, Math.min(max[c], v)), x, y);
				}
			}
		}
		return dst;
	}

	/**
	 * @return sample of channel c at image position (x, y), clamped to the image
	 */
	int sample(TileInfo src, int c, int x, int y) {
		ImageBounds ib = parent.getImageBounds();
		x = Math.max(ib.x, Math.min(ib.x2, x));
		y = Math.max(ib.y, Math.min(ib.y2, y));
		return src.getChannel(c).getSampleInt(x - src.x, y - src.y);
	}

	/**
	 * @return mean of the (2r+1)x(2r+1) samples around (x, y)
	 */
	double mean(TileInfo src, int c, int x, int y, int r) {
		double sum = 0;
		for (int j = -r; j <= r; j++) {
			for (int i = -r; i <= r; i++) {
				sum += sample(src, c, x + i, y + j);
			}
		}
		return sum / ((2 * r + 1) * (2 * r + 1));
	}
}
