/*
 * Replaces outlier samples with the mean of their square neighbourhood, channel by channel and on
 * each tile separately. The mode chooses whether dark outliers, bright ones or both are replaced.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.pro.image.ChannelInfo;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class PixelRepairOp extends SingleSourceImageOp {

	public static final int TYPE_REPAIR_BOTH = 0;
	public static final int TYPE_REPAIR_DARK_PIXELS = 1;
	public static final int TYPE_REPAIR_BRIGHT_PIXELS = 2;
	/**
	 * Values other than the three constants leave every sample unchanged.
	 */
	int repairMode;
	int threshold;
	int radius;

	public PixelRepairOp(final TiledImage image, int threshold, int radius) {
		this(image, threshold, radius, 0);
	}

	public PixelRepairOp(final TiledImage image, int threshold, int radius, int repairMode) {
		super(image);
		this.threshold = threshold;
		this.radius = radius;
		this.repairMode = repairMode;
	}

	@Override
	public TileInfo createTile(TileInfo[] tiles, int x, int y) {
		TileInfo newTile = createEmptyTile(x, y);
		TileInfo tile = tiles[0];
		int h = imageBounds.tileHeight;
		int w = imageBounds.tileWidth;
		for (int i = 0; i < colorInfo.samplesPerPixel; i++) {
			ChannelInfo src = tile.getChannel(i);
			ChannelInfo dst = newTile.getChannel(i);
			for (int j = 0; j < h; j++) {
				for (int k = 0; k < w; k++) {
					int value = src.getSampleInt(k, j);
					int sum = 0;
					int count = 0;
					// average over the neighbourhood that lies inside the tile
					for (int l = j - radius; l <= j + radius; l++) {
						for (int m = k - radius; m <= k + radius; m++) {
							if (m >= 0 && l >= 0 && m < w && l < h) {
								sum += src.getSampleInt(m, l);
								count++;
							}
						}
					}
					// The pixel itself is counted, so count is at least 1 for a radius of 0 or
					// more. With radius 1 a corner pixel averages 4 samples and an inner one 9.
					// Division truncates: samples 10, 10, 10 and 50 give 80 / 4 = 20.
					int avgValue = sum / count;
					// With threshold 25 the 50 above differs by 30 and is replaced. Samples are
					// always read from the source tile, so replaced values never feed later
					// averages.
					if (Math.abs(value - avgValue) >= threshold) {
						if (repairMode == TYPE_REPAIR_BOTH) {
							dst.setSample(avgValue, k, j);
						} else if (repairMode == TYPE_REPAIR_DARK_PIXELS && value < avgValue) {
							dst.setSample(avgValue, k, j);
						} else if (repairMode == TYPE_REPAIR_BRIGHT_PIXELS && value > avgValue) {
							dst.setSample(avgValue, k, j);
						} else {
							dst.setSample(value, k, j);
						}
					} else {
						dst.setSample(value, k, j);
					}
				}
			}
		}
		return newTile;
	}
}
