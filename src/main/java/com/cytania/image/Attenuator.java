/*
 * Blends each color sample of a source image toward the matching sample of a second image. The
 * weight comes from the wrapped function, which is called with the source value alone. Rows are
 * limited to the shorter of the two images, while the width comes from the source. When used as a
 * function itself, it passes the difference of its two inputs on to the wrapped function.
 */
package com.cytania.image;

import com.cytania.function.IFunction;
import com.cytania.function.Range;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Moves each sample of a source image towards the matching sample of a second
 * image, by a weight that the wrapped function computes from the source
 * sample.
 */
public class Attenuator implements IFunction {

	IFunction function;

	public Attenuator(IFunction f) {
		function = f;
	}

	public BufferedImage filter(BufferedImage src, BufferedImage w) {
		int width = src.getWidth();
		// Taking the smaller height keeps reads from the second image inside its raster.
		int h = Math.min(src.getHeight(), w.getHeight());
		BufferedImage dst = new BufferedImage(width, h,
				BufferedImage.TYPE_INT_RGB);
		Raster sR = src.getRaster();
		Raster wR = w.getRaster();
		WritableRaster dR = dst.getRaster();
		int max = sR.getNumBands();

		ColorModel cm = src.getColorModel();

		// number of color bands to process, alpha excluded
		int count = max;
		if (cm.hasAlpha()) {
			count--;
		}

		int[] sI = new int[max];
		int[] wI = new int[max];
		int[] I = new int[3];

		float[] in = new float[1];
		float[] out = new float[1];
		float S, F, W;

		for (int j = 0; j < h; j++) {
			for (int i = 0; i < width; i++) {
				sR.getPixel(i, j, sI);
				wR.getPixel(i, j, wI);

				for (int k = 0; k < count; k++) {
					S = sI[k];
					W = wI[k] - S;
					in[0] = S;
					function.compute(out, in);
					// A weight of 0 keeps the source value and 1 gives the second image's value.
					// With S=100, the other sample 200 and a weight of 0.5, the result is
					// 100+100*0.5=150, and the cast then truncates it.
					F = S + (W * out[0]);
					I[k] = (int) F;
				}
				dR.setPixel(i, j, I);
			}
		}
		return dst;
	}

	public void compute(float[] out, float... in) {
		float[] tmp = new float[1];
		// The second input minus the first is the wrapped function's only argument. For inputs
		// {30, 80}, it receives 50.
		float F = in[1] - in[0];
		tmp[0] = F;
		function.compute(out, tmp);
	}

	public int getNumInputs() {
		return 2;
	}

	public int getNumOutputs() {
		return 1;
	}

	public Range[] getInputDomain() {
		// Domain and range are taken from the wrapped function, even though this function takes
		// two inputs.
		return function.getInputDomain();
	}

	public Range[] getOutputRange() {
		return function.getOutputRange();
	}
}
