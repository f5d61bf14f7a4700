/*
 * Smooths an image by making two filtered versions of it with FilterFactory, using settings 5 and
 * 19, and passing each pair of their samples through a chained function whose result is added to
 * the original sample. filter prepares the source, joins a SwapBlendFunction built from strength
 * and a Difference into a ChainFunction, and calls smoothImage. smoothImage converts the image,
 * runs a first filter, builds both masks from that result and hands all three images to expImage.
 * The three filter keys are built once in the static initializer.
 */
package com.cytania.image;

import com.cytania.function.ChainFunction;
import com.cytania.function.Function;
import com.cytania.function.IFunction;
import com.cytania.function.Range;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.HashMap;

public class ThresholdSmoothOp extends AbstractBufferedImageOp {

	float strength = 1;

	private static final String[] lookupKeys ;
	
	static {
		char[] abData = "".toCharArray();
		int n = abData.length;
		{
			// Characters are XORed from last to first with one of five key bytes chosen by index
			// modulo 5; the same scheme is used for all three arrays.
			for (int index = n; index-- != 0; ) {
				char b = abData[index];
				char c;
				switch (index % 5) {
					case 0:
						c = (char) (b ^ 0x54);
						break;
					case 1:
						c = (char) (b ^ 0x1f);
						break;
					case 2:
						c = (char) (b ^ 0x64);
						break;
					case 3:
						c = (char) (b ^ 0x5b);
						break;
					default:
						c = (char) (b ^ 0x4b);
						break;
				}
				abData[index] = c;
			}
		}
		String s = new String(abData).intern();

		char[] abData2 = "".toCharArray();
		int n2 = abData2.length;
		{
			for (int index = n2; index-- != 0; ) {
				char b = abData2[index];
				char c;
				switch (index % 5) {
					case 0:
						c = (char) (b ^ 0x54);
						break;
					case 1:
						c = (char) (b ^ 0x1f);
						break;
					case 2:
						c = (char) (b ^ 0x64);
						break;
					case 3:
						c = (char) (b ^ 0x5b);
						break;
					default:
						c = (char) (b ^ 0x4b);
						break;
				}
				abData2[index] = c;
			}
		}
		String s2 = new String(abData2).intern();

		char[] abData3 = "".toCharArray();
		int n3 = abData3.length;
		{
			for (int index = n3; index-- != 0; ) {
				char b = abData3[index];
				char c;
				switch (index % 5) {
					case 0:
						c = (char) (b ^ 0x54);
						break;
					case 1:
						c = (char) (b ^ 0x1f);
						break;
					case 2:
						c = (char) (b ^ 0x64);
						break;
					case 3:
						c = (char) (b ^ 0x5b);
						break;
					default:
						c = (char) (b ^ 0x4b);
						break;
				}
				abData3[index] = c;
			}
		}
		String s3 = new String(abData3).intern();

		lookupKeys = new String[]{s, s2, s3};
	}
	
	public ThresholdSmoothOp(float strength) {
		this.strength = strength;
	}

	private BufferedImage smoothImage(BufferedImage dataSource,
		int firstSetting, int secondSetting, float strength, IFunction f) {

		BufferedImage b = Utils.convertImage(dataSource);
		// b0 is the output of this first filter. It is the input for both masks and the base
		// passed to expImage, so the masks come from the filtered image, not the converted one.
		BufferedImage b2 = FilterFactory.createFilter(lookupKeys[0], null).filter(b, null);
		BufferedImage b0 = b2;

		HashMap<String,Object> m1 = new HashMap<String,Object>();
		// Both masks use the filter named by key 1; only the setting stored under key 2 differs
		// between them.
		m1.put(lookupKeys[2], firstSetting);
		BufferedImage mask1 = FilterFactory.createFilter(lookupKeys[1], m1).filter(b0, null);

		HashMap<String,Object> m2 = new HashMap<String,Object>();
		m2.put(lookupKeys[2], secondSetting);
		BufferedImage mask2 = FilterFactory.createFilter(lookupKeys[1], m2).filter(b0, null);

		return expImage(b0, mask1, mask2, strength, f);
	}

	/**
	 * Adds the function result of both masks (scaled by strength) to each sample, maps the sum
	 * back with expm1 and clips it at 255.
	 */
	protected final BufferedImage expImage(BufferedImage orig, BufferedImage mask1,
		BufferedImage mask2, float strength, IFunction f) {
		int w = orig.getWidth(), h = orig.getHeight();
		Raster origRaster = orig.getRaster(), raster1 = mask1.getRaster(), raster2 = mask2.getRaster();
		BufferedImage out = new BufferedImage(w, h, orig.getType());
		WritableRaster wRaster = out.getRaster();
		// logScale is 255 / ln(256), about 45.99, so expm1(v / logScale) maps 0 to 0 and 255 back
		// to 255.
		float logScale = (float) (255d / Math.log1p(255));
		float[] in1 = new float[2];
		float[] in2 = new float[2];
		int nBands = origRaster.getNumBands();
		// The alpha band is excluded from processing, so it is never written in out.
		if (orig.getColorModel().hasAlpha()) {
			nBands--;
		}
		int x, y;

		for (y = 0; y < h; y++) {
			for (x = 0; x < w; x++) {
				for (int band = 0; band < nBands; band++) {
					float v = origRaster.getSampleFloat(x, y, band);
					float v1 = raster1.getSampleFloat(x, y, band);
					float v2 = raster2.getSampleFloat(x, y, band);
					in1[0] = v1;
					in1[1] = v2;
					// in1 carries the two mask samples and in2 receives the function's single
					// output, which is scaled by strength before it is added.
					f.compute(in2, in1);
					v += in2[0] * strength;
					// Values between the ends drop below their input. With no adjustment, 128
					// becomes expm1(2.78), about 15.
					v = (float) Math.expm1(v / logScale);
					// A negative v maps into the range (-1, 0), so only the top end needs
					// clipping.
					if (v > 255f) {
						v = 255f;
					}
					wRaster.setSample(x, y, band, v);
				}
			}
		}
		return out;
	}

	@Override
	public BufferedImage filter(BufferedImage dataSource, BufferedImage dataDest) {
		BufferedImage source = Utils.prepareImage(dataSource);
		SwapBlendFunction sab = new SwapBlendFunction(strength);
		Difference diff=new Difference();
		ChainFunction f =new ChainFunction(sab, diff);
		// 5 and 19 are the settings of the two masks. The strength argument here is 1, while the
		// op's own strength goes to SwapBlendFunction.
		return smoothImage(source, 5, 19, 1, f);
	}

	protected static class Difference extends Function {

		protected Difference() {
			super(Range.toRange(new float[]{0, 255}), Range.toRange(new float[]{0, 255}));
		}

		@Override
		public void compute(float[] dst, float... src) {
			// A positive difference is discarded, and a zero or negative one is amplified by 10%.
			// For example, src (100, 120) gives -22, while (120, 100) gives 0.
			float diff = src[0] - src[1];
			if (diff > 0) {
				diff = 0;
			} else {
				diff *= 1.1F;
			}

			dst[0] = diff;
		}

		@Override
		public int getNumInputs() {
			return 2;
		}

		@Override
		public int getNumOutputs() {
			return 1;
		}
	}

}
