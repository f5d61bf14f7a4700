/*
 * Base for per-band lookup operations. Subclasses supply one table per band through create, and
 * filter replaces every sample with the table entry indexed by the source sample.
 */
package com.cytania.image;

import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public abstract class SimpleLookupOp extends AbstractBufferedImageOp {

	public SimpleLookupOp() {
		super();
	}

	public SimpleLookupOp(RenderingHints hints) {
		super(hints);
	}

	/**
	 * The table must hold at least nBins entries, because samples of that band run from 0 to nBins
	 * - 1.
	 */
	protected abstract float[] create(int band, int nBins);

	protected float[][] createLookupTable(int[] bits) {
		float[][] f = new float[bits.length][];
		for (int band = 0; band < bits.length; band++) {
			// A band with 8 bits gets a table of 1 << 8 = 256 bins.
			f[band] = create(band, 1 << bits[band]);
		}
		return f;
	}

	public BufferedImage filter(BufferedImage src, BufferedImage dest) {
		if (dest == null) {
			dest = createCompatibleDestImage(src, src.getColorModel());
		}
		// Table sizes come from the source's sample sizes, and the band count comes from the
		// source raster.
		float[][] f = createLookupTable(src.getSampleModel().getSampleSize());
		int nCols = src.getWidth();
		int nRows = src.getHeight();
		Raster srcRaster = src.getRaster();
		WritableRaster dstRaster = dest.getRaster();
		int b = srcRaster.getNumBands();
		int x, y;
		for (int band = 0; band < b; band++) {
			float[] f0 = f[band];
			for (y = 0; y < nRows; y++) {
				for (x = 0; x < nCols; x++) {
					dstRaster.setSample(x, y, band, f0[srcRaster.getSample(x, y, band)]);
				}
			}
		}
		return dest;
	}
}
