/*
 * Builds a MatrixFilterOp with the option's kernel, whose combine subtracts the normalised
 * convolution from each original sample.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.options.HighPassOption;
import com.cytania.reader.pro.options.IProcOption;

/**
 * Keeps what the low-pass kernel removes: original minus the convolution.
 */
public class HighPassUnit extends IProcUnit {

	@Override
	public TiledImage process(IProcOption option, TiledImage image) {
		HighPassOption hOption = (HighPassOption) option;
		return new MatrixFilterOp(image, hOption.matrix) {
			@Override
			double combine(int sample, double filtered) {
				// For example, sample 100 and filtered 90 give 10; NeighbourhoodOp rounds the
				// result and clamps it to the channel range, so a negative difference becomes 0.
				return sample - filtered;
			}
		};
	}
}
