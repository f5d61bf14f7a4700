/*
 * Undoes one level of the Haar decomposition made by Haar_DWT. The constructor takes the low-pass
 * region size of that level. filter rebuilds the region of twice that size by running idwtRow over
 * columns and then rows, the reverse of the forward order, and then copies the whole raster into
 * dest.
 */
package com.cytania.image;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.WritableRaster;

/**
 * Inverse Haar Discrete Wavelet Transformation.
 */
public class Haar_IDWT extends AbstractBufferedImageOp {
    int sizeX;
    int sizeY;

    public Haar_IDWT(int sizeX, int sizeY) {
        this.sizeX = sizeX;
        this.sizeY = sizeY;
    }

    public BufferedImage filter(BufferedImage src, BufferedImage dest) {
        if(dest == null) {
            dest = createCompatibleDestImage(src, null);
        }

        WritableRaster wrTmp;
        // A float source raster is transformed in place, so the caller's src image is changed;
        // other types are first copied into a new float raster.
        if(src.getRaster().getTransferType() == DataBuffer.TYPE_FLOAT) {
            wrTmp = src.getRaster();
        } else {
            wrTmp = Haar_DWT.createInterleavedRaster(src, src.getWidth(), src.getHeight());
        }
        WritableRaster wrDest = dest.getRaster();
        inverseLevel(wrTmp, sizeX, sizeY);

        int width = src.getWidth();
        int height = src.getHeight();
        // Samples are read as ints, so the float results are converted to integers on the way into
        // dest.
        int[] data = new int[width];
        for (int band = 0, ii = wrTmp.getNumBands(); band < ii; band++) {
            for (int row = 0; row < height; row++) {
                wrTmp.getSamples(0, row, width, 1, band, data);
                wrDest.setSamples(0, row, width, 1, band, data);
            }
        }
        return dest;
    }

    private void inverseLevel(WritableRaster src, int w, int h) {
        int bands = src.getNumBands();
        // w and h become the size of the block being rebuilt, e.g. sizeX=2 and sizeY=1 give 4x2.
        w *= 2;
        h *= 2;
        int len = Math.max(w, h);
        float[] src1 = new float[len];
        float[] dest1 = new float[len];

        for (int band = 0; band < bands; band++) {

            for (int x = 0; x < w; x++) {
                src.getSamples(x, 0, 1, h, band, src1);
                idwtRow(h / 2, src1, dest1);
                src.setSamples(x, 0, 1, h, band, dest1);
            }

            for (int y = 0; y < h; y++) {
                src.getSamples(0, y, w, 1, band, src1);
                idwtRow(w / 2, src1, dest1);
                src.setSamples(0, y, w, 1, band, dest1);
            }
        }
    }

    /**
     * row holds averages in its first half and differences in its second; each pair is restored as
     * average minus and plus difference, so 6 and 2 give back 4 and 8. rowLen arrives as the half
     * length and is doubled.
     */
    protected void idwtRow(int rowLen, float[] row, float[] tmp) {
        rowLen *= 2;
        int i = 0;
        int j = 0;
        while (i < rowLen) {
            int a = i++;
            int b = i++;
            int c = j++;
            float a1 = row[c];
            float b1 = row[c + rowLen / 2];
            tmp[a] = a1 - b1;
            tmp[b] = a1 + b1;
        }
    }

}
