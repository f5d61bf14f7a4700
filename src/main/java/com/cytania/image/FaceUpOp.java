/*
 * Builds an exposure-adjusted image. First a base image and two derived images are made through
 * FilterFactory, with the filter names and parameter key taken from the decoded string table. The
 * second and third images use the same filter with a low and a high parameter value. expImage then
 * combines the three pixel by pixel: a chained function turns the two derived samples into an
 * offset, the offset is added to the base sample, and the sum is mapped back from a logarithmic
 * scale into 0..255.
 */
package com.cytania.image;

import com.cytania.function.ChainFunction;
import com.cytania.function.Function;
import com.cytania.function.IFunction;
import com.cytania.function.Range;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.HashMap;

class FaceUpOp extends AbstractBufferedImageOp {

	// strings are stored XOR-encoded
	private static final String[] strings = {
		decode(""), decode(""), decode("")
	};

	/**
	 * XORs each character with a key picked by its position modulo 5, then interns the result.
	 */
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 120;
					break;
				case 1:
					key = 24;
					break;
				case 2:
					key = 89;
					break;
				case 3:
					key = 74;
					break;
				default:
					key = 70;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}

	protected static class Difference extends Function {

		protected Difference() {
			super(Range.toRange(new float[]{0, 255}), Range.toRange(new float[]{0, 255}));
		}

		@Override
		public void compute(float[] out, float... in) {
			// Positive differences are damped and negative ones boosted. For inputs 90 and 30, the
			// result is 60*0.333=19.98, or 21.98 when the shared flag is set. For inputs 30 and
			// 90, the result is -66.
			float F = in[0] - in[1];
			if (F > 0) {
				F *= 0.333f;
				if (AbstractBufferedImageOp.enabled) {
					F *= 1.1f;
				}
			} else {
				F *= 1.1f;
			}
			out[0] = F;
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

	private BufferedImage applyExposure(BufferedImage src, int lowValue,
			int highValue, float multiplier,
			IFunction function) {
		BufferedImage bi = Utils.prepareImage(src);

		BufferedImage base = FilterFactory.createFilter(strings[0], null)
				.filter(bi, null);

		HashMap H = new HashMap();
		// Each filter gets a new map, so the low and high values are never mixed in one parameter
		// set.
		H.put(strings[1], lowValue);
		BufferedImage ms0 = FilterFactory.createFilter(strings[2], H).filter(
				base, null);
		H = new HashMap();
		H.put(strings[1], highValue);
		BufferedImage ms1 = FilterFactory.createFilter(strings[2], H).filter(
				base, null);

		return expImage(base, ms0, ms1, multiplier, function);
	}

	protected final BufferedImage expImage(BufferedImage base, BufferedImage S,
			BufferedImage W, float multiplier, IFunction function) {

		float S_, W_, F, K, L;

		int w = base.getWidth();
		int h = base.getHeight();
		Raster bB = base.getRaster();
		Raster gM = S.getRaster();
		Raster rB = W.getRaster();
		BufferedImage dst = new BufferedImage(w, h, base.getType());
		WritableRaster dR = dst.getRaster();
		int max = bB.getNumBands();
		ColorModel cm = base.getColorModel();

		boolean alpha = cm.hasAlpha();

		// number of color bands to process, alpha excluded
		int count = max;
		if (alpha) {
			count--;
		}

		// scale between 0..255 and the logarithmic domain
		K = (float) (255 / Math.log1p(255));

		float[] in = new float[2];
		float[] out = new float[2];
		int j, k, y;

		for (j = 0; j < h; j++) {
			for (y = 0; y < w; y++) {
				for (k = 0; k < count; k++) {
					F = bB.getSampleFloat(y, j, k);
					S_ = gM.getSampleFloat(y, j, k);
					W_ = rB.getSampleFloat(y, j, k);
					in[0] = S_;
					in[1] = W_;
					function.compute(out, in);
					// The offset is in out[0], scaled by multiplier. Only the first output is
					// used, even though out has room for two.
					F = F + (out[0] * multiplier);

					L = (float) Math.expm1(F / K);
					// Results above 255 are clamped so the sample stays in the 8-bit range.
					if (L > 255) {
						L = 255;
					}

					dR.setSample(y, j, k, L);
				}
			}
		}
		return dst;
	}

	public BufferedImage filter(BufferedImage src, BufferedImage dst) {
		// Fixed settings: 1 and 6 as the low and high filter parameters, an offset multiplier of
		// 1, and PairFunction chained with Difference.
		return applyExposure(Utils.prepareSource(src), 1, 6, 1.0f,
				new ChainFunction(new PairFunction(),
				new Difference()));
	}
}
