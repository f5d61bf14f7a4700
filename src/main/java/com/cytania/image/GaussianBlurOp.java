/*
 * Blurs an image with a Gaussian by running two one-dimensional convolutions, first horizontal and
 * then vertical, with the same weights.
 */
package com.cytania.image;

import com.cytania.reader.pro.filter.Gaussian;

import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;

class GaussianBlurOp extends AbstractBufferedImageOp {

	int radius;

	public GaussianBlurOp(int radius) {
		this.radius = radius;
	}

	public BufferedImage filter(BufferedImage src, BufferedImage dst) {
		// separable blur: horizontal pass, then vertical pass
		float[] m1 = Gaussian.create1DMatrix(radius);
		// The kernel spans radius*2+1 taps, e.g. radius 3 gives 7, so m1 must hold that many
		// weights.
		Kernel k1 = new Kernel(radius * 2 + 1, 1, m1);
		ConvolveOp cop1 = new ConvolveOp(k1);
		BufferedImage tmp = cop1.filter(src, null);

		Kernel k2 = new Kernel(1, radius * 2 + 1, m1);
		ConvolveOp cop2 = new ConvolveOp(k2);
		return cop2.filter(tmp, dst);
	}
}
