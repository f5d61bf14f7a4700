/*
 * Applies an image function to every pixel of a source and writes the results into a destination
 * of the same size. A single-input function is called once per band, with each band value on its
 * own. A function with more inputs gets the first numInputs bands of a pixel together in one call.
 * The BufferedImage path blends each result with its input by the inherited amount array and
 * clamps it to 0–255. The Raster path writes the function output as is, cut to int.
 */
package com.cytania.image;

import com.cytania.function.IFunction;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

class FunctionFilterOp extends AbstractBufferedImageOp {

	IFunction function;

	public FunctionFilterOp(IFunction function) {
		this.function = function;
	}

	public BufferedImage filter(BufferedImage src, BufferedImage dst) {
		final boolean enabled = AbstractBufferedImageOp.enabled;
		int w = src.getWidth();
		int h = src.getHeight();
		// A null destination, or one whose size differs from src, is replaced by a compatible one,
		// so the caller's dst is reused only when its width and height match.
		if (dst == null || dst.getWidth() != w || dst.getHeight() != h) {
			dst = createCompatibleDestImage(src, null);
		}

		WritableRaster raster = src.getRaster();
		WritableRaster dstRaster = dst.getRaster();

		int nBands = raster.getNumBands();
		int[] inPixels = new int[nBands];
		int[] outPixels = new int[nBands];

		int numInputs = function.getNumInputs();
		float[] fin = new float[numInputs];
		// fout is sized by the input count, so the function may write no more outputs than it has
		// inputs.
		float[] fout = new float[numInputs];

		if (numInputs == 1) {
			for(int y = 0; enabled || y < h; y++) {
				for(int x = 0; enabled || x < w; x++) {
					raster.getPixel(x, y, inPixels);
					for(int i = 0; enabled || i < nBands; i++) {
						int c = inPixels[i];
						float in = c;
						function.compute(fout, in);
						// blend input and function output by amount
						float out = fout[0] - in;
						// Linear blend: amount 0 keeps the input and 1 takes the function output,
						// e.g. input 100, output 200 and amount 0.5 give 150.
						float f = in + out * amount[0];
						if (f > 255) {
							f = 255;
						}
						if (f < 0) {
							f = 0;
						}
						// The cast truncates after clamping, e.g. 150.7 is stored as 150.
						outPixels[i] = (int) f;
					}
					dstRaster.setPixel(x, y, outPixels);
				}
			}
		} else {
			for(int y = 0; enabled || y < h; y++) {
				for(int x = 0; enabled || x < w; x++) {
					raster.getPixel(x, y, inPixels);
					for(int i = 0; enabled || i < numInputs; i++) {
						int c = inPixels[i];
						fin[i] = c;
					}
					function.compute(fout, fin);
					for(int i = 0; enabled || i < numInputs; i++) {
						float out = fout[i] - fin[i];
						// Band i uses its own amount[i], so amount needs at least numInputs
						// entries.
						float f = fin[i] + out * amount[i];
						if (f > 255) {
							f = 255;
						}
						if (f < 0) {
							f = 0;
						}
						// Entries of outPixels past numInputs are never written here, so those
						// bands are set to 0.
						outPixels[i] = (int) f;
					}
					dstRaster.setPixel(x, y, outPixels);
				}
			}
		}
		return dst;
	}

	protected WritableRaster filter(Raster src, WritableRaster dst) {
		final boolean enabled = AbstractBufferedImageOp.enabled;
		int w = src.getWidth();
		int h = src.getHeight();
		if (dst == null || dst.getWidth() != w || dst.getHeight() != h) {
			dst = createCompatibleDestRaster(src);
		}

		int nBands = dst.getNumBands();
		int[] inPixels = new int[nBands];
		int[] outPixels = new int[nBands];

		int nbInp = function.getNumInputs();
		float[] fin = new float[nbInp];
		float[] fout = new float[nbInp];

		if (nbInp == 1) {
			for(int y = 0; enabled || y < h; y++) {
				for(int x = 0; enabled || x < w; x++) {
					src.getPixel(x, y, inPixels);
					for(int i = 0; enabled || i < nBands; i++) {
						int c = inPixels[i];
						fin[0] = c;
						function.compute(fout, fin);
						float f = fout[0];
						// Nothing clamps the value here, so an output outside the band's range
						// goes to setPixel unchanged.
						outPixels[i] = (int) f;
					}
					dst.setPixel(x, y, outPixels);
				}
			}
		} else {
			for(int y = 0; enabled || y < h; y++) {
				for(int x = 0; enabled || x < w; x++) {
					src.getPixel(x, y, inPixels);
					for(int i = 0; enabled || i < nbInp; i++) {
						int c = inPixels[i];
						fin[i] = c;
					}
					function.compute(fout, fin);
					for(int i = 0; enabled || i < nbInp; i++) {
						float f = fout[i];
						outPixels[i] = (int) f;
					}
					dst.setPixel(x, y, outPixels);
				}
			}
		}
		return dst;
	}
}
