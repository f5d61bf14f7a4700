/*
 * Builds 256-bin histograms of raster sample values by scanning every pixel and using each sample
 * as the bin index. It counts either all bands except the highest-index one when the image has
 * alpha, or a single chosen band.
 */
package com.cytania.image;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

public class Histogram {

    public static int[] createHistogramm(BufferedImage im) {
        WritableRaster raster = im.getRaster();
        int numbands = raster.getNumBands();
        if (im.getColorModel().hasAlpha()) {
            // Drops the highest-index band from the count. For an RGB pixel (10, 10, 200), bin 10
            // gains 2 and bin 200 gains 1.
            numbands--;
        }
        int l = 256;
        int[] histogramm = new int[l];
        int[] pixel = new int[raster.getNumBands()];
        // fill histogramm
        for (int y = 0; y < im.getHeight(); y++) {
            for (int x = 0; x < im.getWidth(); x++) {
                raster.getPixel(x, y, pixel);
                for (int i = 0; i < numbands; i++) {
                    int b = pixel[i];
                    // Samples outside 0..255 throw ArrayIndexOutOfBoundsException, so only
                    // 8-bit-per-sample rasters fit.
                    histogramm[b]++;
                }
            }
        }
        return histogramm;
    }

    public static int[] createHistogramm(BufferedImage im, int band) {
        WritableRaster raster = im.getRaster();
        int numbands = raster.getNumBands();
        int l = 256;
        int[] histogramm = new int[l];
        int[] pixel = new int[numbands];
        for (int y = 0; y < im.getHeight(); y++) {
            for (int x = 0; x < im.getWidth(); x++) {
                raster.getPixel(x, y, pixel);
                // The band index must be below the raster's band count.
                int b = pixel[band];
                histogramm[b]++;
            }
        }
        return histogramm;
    }
}
