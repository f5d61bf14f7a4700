/*
 * Blends two images pixel by pixel, using each pixel's brightness as its mix weight. Subclasses
 * pick the second image and call a three-band or one-band method. The H methods mix toward the
 * multiply of the two samples, and the L methods toward their screen. Samples are scaled to 0..1
 * through a table, mixed as floats, then scaled back and clamped to 0..255.
 */
package com.cytania.image;

import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Base class for images blending
 * 
 */
abstract class BlendOp extends AbstractBufferedImageOp {

	/**
	 * Entry i holds i / 255 times the factor, so linearTable[255] is 1 and quarterTable[255] is
	 * 0.25.
	 */
	static final float[] linearTable = buildTable(1);
	static final float[] thirdTable = buildTable(1f / 3f);
	static final float[] quarterTable = buildTable(0.25f);

	/**
	 * Second image for the subclasses' filter; when it is null, they blend the source with itself.
	 */
	protected BufferedImage bi = null;

	static float[] buildTable(float gamma) {
		float[] lut = new float[256];
		for (int i = 0; i < lut.length; i++) {
			float l = ((float) i) / 255f;
			lut[i] = l * gamma;
		}
		return lut;
	}

	public BlendOp() {
		super();
	}

	/**
	 * Create Blend operation
	 * @param renderingHints RenderingHints to use rendering hints in this operation
	 */
	public BlendOp(RenderingHints renderingHints) {
		super(renderingHints);
	}

	/**
	 * Only the overlap of the two rasters is written, so dst must be at least w wide. Pixels go
	 * out as packed opaque ARGB ints, as the TYPE_INT_ARGB rasters the subclasses create expect.
	 */
	protected void compose3H(Raster src, Raster second, WritableRaster dst) {
		int w = Math.min(src.getWidth(), second.getWidth());
		int h = Math.min(src.getHeight(), second.getHeight());
		int[] srcData = new int[src.getNumBands()];
		int[] blendData = new int[second.getNumBands()];
		int[] destData = new int[w];
		int[] rgb = new int[3];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				src.getPixel(x, y, srcData);
				second.getPixel(x, y, blendData);
				// luma adds 0.3 of each raw 0..255 channel, so the index stays within 0..229; a
				// white pixel weighs about 0.9.
				float as = linearTable[(int) luma(srcData)];
				float ab = linearTable[(int) luma(blendData)];

				float a = 1;
				int n;
				for (int band = 0; band < 3; band++) {
					float s = linearTable[srcData[band]];
					float cs = s;
					float b = linearTable[blendData[band]];
					float cb = b;
					// cs becomes the multiply of the two samples.
					cs *= b;

					// d1 moves from the source toward the multiply as the second pixel brightens.
					// d2 then moves from the second sample toward d1, with t equal to as because a
					// stays 1.
					float d1 = (1 - ab) * s + ab * cs;
					float t = as / a;
					// Example: with s = b = 0.5 and as = ab = 0.5, d1 is 0.375 and d2 is 0.46875,
					// which is stored as 119.
					float d2 = (1 - as) * cb + as * ((1 - t) * cb + t * d1);
					n = (int) (d2 * 255);
					if (n > 255) {
						n = 255;
					} else if (n < 0) {
						n = 0;
					}
					rgb[band] = n & 0xff;
				}
				// Bands 0 to 2 become red, green and blue, and any input alpha band is dropped.
				destData[x] = 0xff000000 | rgb[0] << 16 | rgb[1] << 8 | rgb[2];
			}
			dst.setDataElements(0, y, w, 1, destData);
		}
	}

	protected void compose3L(Raster src, Raster second, WritableRaster dst) {
		int w = Math.min(src.getWidth(), second.getWidth());
		int h = Math.min(src.getHeight(), second.getHeight());
		int[] srcData = new int[src.getNumBands()];
		int[] blendData = new int[second.getNumBands()];
		int[] destData = new int[w];
		int[] rgb = new int[3];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				src.getPixel(x, y, srcData);
				second.getPixel(x, y, blendData);
				float as = linearTable[(int) luma(srcData)];
				float ab = linearTable[(int) luma(blendData)];
				// The weights are inverted, so a dark pixel weighs near 1 and a white pixel about
				// 0.19.
				float as1 = Math.min(1, 1 - as * 0.9f);
				float ab1 = Math.min(1, 1 - ab * 0.9f);

				float a = 1;
				int n;
				for (int band = 0; band < 3; band++) {
					float s = linearTable[srcData[band]];
					float b = linearTable[blendData[band]];
					// grad is the screen of the two samples.
					float grad = s + b - s * b;
					float cb = b;
					float cs = s;

					float d1 = (1 - ab1) * cs + ab1 * grad;
					float t = as1 / a;
					// Example: with s = b = 0.5 and as = ab = 0.5, both weights are 0.55, d1 is
					// 0.6375 and d2 is about 0.5416, which is stored as 138.
					float d2 = (1 - as1) * cb + as1 * ((1 - t) * cb + t * d1);
					n = (int) (d2 * 255);
					if (n > 255) {
						n = 255;
					} else if (n < 0) {
						n = 0;
					}
					rgb[band] = n & 0xff;
				}
				destData[x] = 0xff000000 | rgb[0] << 16 | rgb[1] << 8 | rgb[2];
			}
			dst.setDataElements(0, y, w, 1, destData);
		}
	}

	/**
	 * This is the one-band form of compose3H: the sample is its own weight, and results go into
	 * band 0 of dst.
	 */
	protected void compose1H(Raster src, Raster second, WritableRaster dst) {
		int w = Math.min(src.getWidth(), second.getWidth());
		int h = Math.min(src.getHeight(), second.getHeight());
		int[] srcData = new int[src.getNumBands()];
		int[] blendData = new int[second.getNumBands()];
		int[] destData = new int[w];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				src.getPixel(x, y, srcData);
				second.getPixel(x, y, blendData);
				float as = linearTable[srcData[0]];
				float ab = linearTable[blendData[0]];

				float a = 1;
				int n;
				int band = 0;
				// The loop runs once, for band 0 only, and a becomes as.
				do {
					float s = linearTable[srcData[band]];
					float cs = s;
					float b = linearTable[blendData[band]];
					float cb = b;
					cs *= b;

					float d1 = (1 - ab) * s + ab * cs;
					a = as / a;
					float d2 = (1 - as) * cb + as * ((1 - a) * cb + a * d1);
					n = (int) (d2 * 255);
					if (n > 255) {
						n = 255;
					} else if (n < 0) {
						n = 0;
					}
					destData[x] = n & 0xff;
				} while (++band < 1);
			}
			dst.setSamples(0, y, w, 1, 0, destData);
		}
	}

	/**
	 * This is the one-band form of compose3L, with weights taken from the band-0 samples.
	 */
	protected void compose1L(Raster src, Raster second, WritableRaster dst) {
		int w = Math.min(src.getWidth(), second.getWidth());
		int h = Math.min(src.getHeight(), second.getHeight());
		int[] srcData = new int[src.getNumBands()];
		int[] blendData = new int[second.getNumBands()];
		int[] destData = new int[w];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				src.getPixel(x, y, srcData);
				second.getPixel(x, y, blendData);
				float as = linearTable[srcData[0]];
				float ab = linearTable[blendData[0]];
				float as1 = Math.min(1, 1 - as * 0.9f);
				float ab1 = Math.min(1, 1 - ab * 0.9f);

				float a = 1;
				int n;
				int band = 0;
				do {
					float s = linearTable[srcData[band]];
					float b = linearTable[blendData[band]];
					float grad = s + b - s * b;
					float cb = b;
					float cs = s;

					float d1 = (1 - ab1) * cs + ab1 * grad;
					a = as1 / a;
					float d2 = (1 - as1) * cb + as1 * ((1 - a) * cb + a * d1);
					n = (int) (d2 * 255);
					if (n > 255) {
						n = 255;
					} else if (n < 0) {
						n = 0;
					}
					destData[x] = n & 0xff;
				} while (++band < 1);
			}
			dst.setSamples(0, y, w, 1, 0, destData);
		}
	}

	// approximate brightness of a pixel, used as its blend factor
	private final float luma(int[] rgb) {
		return 0.3f * rgb[0] + 0.3f * rgb[1] + 0.3f * rgb[2];
	}

}
