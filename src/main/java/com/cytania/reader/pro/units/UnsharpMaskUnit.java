package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.UnsharpMaskOption;

/**
 * Sharpens by adding amount times the difference between the original and its blur by the
 * option's kernel.
 */
public class UnsharpMaskUnit extends IProcUnit {

	@Override
	public TiledImage process(IProcOption option, TiledImage image) {
		final UnsharpMaskOption uOption = (UnsharpMaskOption) option;
		return new MatrixFilterOp(image, uOption.matrix) {
			@Override
			double combine(int sample, double filtered) {
				return sample + uOption.amount * (sample - filtered);
			}
		};
	}
}
