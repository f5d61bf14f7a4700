package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.PixelRepairOption;

/**
 * Replaces a sample that differs by at least the threshold from the mean within testRadius with
 * the mean within repairRadius.
 */
public class PixelRepairUnit extends IProcUnit {

	@Override
	public TiledImage process(IProcOption option, TiledImage image) {
		final PixelRepairOption pOption = (PixelRepairOption) option;
		int margin = Math.max(pOption.testRadius, pOption.repairRadius);
		return new NeighbourhoodOp(image, margin, margin) {
			@Override
			double compute(TileInfo src, int c, int x, int y) {
				int v = sample(src, c, x, y);
				if (Math.abs(v - mean(src, c, x, y, pOption.testRadius)) >= pOption.threshold) {
					return mean(src, c, x, y, pOption.repairRadius);
				}
				return v;
			}
		};
	}
}
