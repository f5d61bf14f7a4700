package com.cytania.reader.pro.units;

import com.cytania.java.geom.Matrix;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

/**
 * Convolves each channel with a kernel matrix, divided by the kernel sum unless that is 0, and
 * combines the result with the original sample.
 */
abstract class MatrixFilterOp extends NeighbourhoodOp {
	final Matrix kernel;
	final double divisor;

	MatrixFilterOp(TiledImage source, Matrix kernel) {
		super(source, kernel.sizeX, kernel.sizeY);
		this.kernel = kernel;
		double sum = kernel.sum();
		divisor = sum != 0 ? sum : 1;
	}

	/**
	 * @param sample original sample
	 * @param filtered the convolution at that position
	 * @return the new sample
	 */
	abstract double combine(int sample, double filtered);

	@Override
	double compute(TileInfo src, int c, int x, int y) {
		double sum = 0;
		for (int j = 0; j < kernel.height; j++) {
			for (int i = 0; i < kernel.width; i++) {
				sum += kernel.get(i, j).doubleValue() * sample(src, c, x + i - kernel.sizeX, y + j - kernel.sizeY);
			}
		}
		return combine(sample(src, c, x, y), sum / divisor);
	}
}
