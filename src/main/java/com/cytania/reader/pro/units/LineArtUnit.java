/*
 * Builds a MatrixFilterOp with the option's kernel, whose combine returns only the normalised
 * convolution and drops the original sample.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.LineArtOption;

/**
 * Convolves the image with the option's (edge) kernel.
 */
public class LineArtUnit extends IProcUnit {

	@Override
	public TiledImage process(IProcOption option, TiledImage image) {
		LineArtOption lOption = (LineArtOption) option;
		return new MatrixFilterOp(image, lOption.matrix) {
			@Override
			double combine(int sample, double filtered) {
				// A kernel that sums to 0 gets the divisor 1, so the raw sum comes back and
				// NeighbourhoodOp clamps any negative value to 0.
				return filtered;
			}
		};
	}
}
