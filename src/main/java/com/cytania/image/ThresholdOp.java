/*
 * Sets to 0 each colour sample below the threshold and copies all other samples, alpha included,
 * to the destination one row at a time.
 */
package com.cytania.image;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

public class ThresholdOp extends AbstractBufferedImageOp {

	int threshold = 0;

	/**
	 * @param threshold samples below threshold will be set to 0.
	 */
	public ThresholdOp(int threshold) {
		this.threshold = threshold;
	}

	@Override
	public BufferedImage filter(BufferedImage dataSource, BufferedImage dataDest) {
		if (dataDest == null) {
			dataDest = createCompatibleDestImage(dataSource, null);
		}
		int h = dataDest.getHeight();
		int w = dataSource.getWidth();
		WritableRaster wr = dataDest.getRaster();
		WritableRaster sr = dataSource.getRaster();
		int b = sr.getNumBands();
		// When there is alpha, b leaves out the last band, so that band is copied unchanged.
		if (dataSource.getColorModel().hasAlpha()) {
			b--;
		}
		int x, y;

		int[] line = new int[w];
		int th = threshold;
		// All bands are looped over, not just b, so alpha rows are still written. With threshold
		// 128, a sample of 127 becomes 0 and 128 stays.
		for (int band = 0; band < sr.getNumBands(); band++) {
			for (y = 0; y < h; y++) {
				sr.getSamples(0, y, w, 1, band, line);
				for (x = 0; x < w; x++) {
					if (band < b && line[x] < th) {
						line[x] = 0;
					}
				}
				wr.setSamples(0, y, w, 1, band, line);
			}
		}
		return dataDest;
	}
}
