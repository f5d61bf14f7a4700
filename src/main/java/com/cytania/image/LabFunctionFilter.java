/*
 * Runs each pixel through a LabFunction, treats its first three outputs as 0..1 fractions of 255,
 * blends them with the original samples by the per-band amount, and writes the clamped results to
 * an RGB or ARGB destination. Single-component sources are first drawn into an RGB image so that
 * three bands are present. An unusable destination is replaced by one with the default ARGB model.
 */
package com.cytania.image;

import com.cytania.function.LabFunction;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.text.NumberFormat;

/**
 * Applies a color transform provided by a com.cytania.function.LabFunction.
 */
class LabFunctionFilter extends AbstractBufferedImageOp {
    LabFunction function;

    public LabFunctionFilter(LabFunction function) {
        this.function = function;
    }

    public BufferedImage filter(BufferedImage src, BufferedImage dest) {

        int width = src.getWidth();
        int height = src.getHeight();

        // Drawing a grey image into TYPE_INT_RGB copies its level into all three bands.
        if (src.getColorModel().getNumComponents() == 1) {
            BufferedImage newDest = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = newDest.createGraphics();
            g.drawImage(src, 0, 0, null);
            src = newDest;
        }

        // The given dest is kept only if it matches the source size and is a type that
        // isSupportedType accepts.
        if (dest == null || dest.getWidth() != width || dest.getHeight() != height || !isSupportedType(dest)) {
            dest = createCompatibleDestImage(src, ColorModel.getRGBdefault());
        }

        Raster srcRaster = src.getRaster();
        int numBands = srcRaster.getNumBands();
        float[] s = new float[numBands];
        // labD has one slot per source band for the function to fill; only slots 0 to 2 are read.
        float[] labD = new float[numBands];

        WritableRaster dstRaster = dest.getRaster();

        NumberFormat f = NumberFormat.getInstance();
        f.setMaximumFractionDigits(2);

        // The two loops differ only in writing band 3 as 255, fully opaque, when dest has alpha;
        // source alpha is not carried over.
        if (dest.getColorModel().hasAlpha()) {
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    srcRaster.getPixel(x, y, s);
                    function.compute(labD, s);

                    float R = labD[0] * 255;
                    float G = labD[1] * 255;
                    float B = labD[2] * 255;

                    float r = s[0];
                    float g = s[1];
                    float b = s[2];

                    // Blend toward the function result: r=100 and labD[0]=0.6 give R=153, and
                    // amount 0.5 yields 126.5, which rounds to 127 and is then clamped to 0..255.
                    R = r + (R - r) * amount[0];
                    G = g + (G - g) * amount[1];
                    B = b + (B - b) * amount[2];

                    int rr = Math.max(0, Math.min(255, Math.round(R)));
                    int gg = Math.max(0, Math.min(255, Math.round(G)));
                    int bb = Math.max(0, Math.min(255, Math.round(B)));

                    dstRaster.setSample(x, y, 0, rr);
                    dstRaster.setSample(x, y, 1, gg);
                    dstRaster.setSample(x, y, 2, bb);
                    dstRaster.setSample(x, y, 3, 255);
                }
            }
        } else {
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    srcRaster.getPixel(x, y, s);
                    function.compute(labD, s);

                    float R = labD[0] * 255;
                    float G = labD[1] * 255;
                    float B = labD[2] * 255;

                    float r = s[0];
                    float g = s[1];
                    float b = s[2];

                    R = r + (R - r) * amount[0];
                    G = g + (G - g) * amount[1];
                    B = b + (B - b) * amount[2];

                    int rr = Math.max(0, Math.min(255, Math.round(R)));
                    int gg = Math.max(0, Math.min(255, Math.round(G)));
                    int bb = Math.max(0, Math.min(255, Math.round(B)));

                    dstRaster.setSample(x, y, 0, rr);
                    dstRaster.setSample(x, y, 1, gg);
                    dstRaster.setSample(x, y, 2, bb);
                }
            }
        }
        return dest;
    }

    /**
     * Accepts the five listed int-packed and byte RGB layouts; any other type, including custom
     * and grey types, makes filter create a new destination.
     */
    private boolean isSupportedType(BufferedImage dest) {
        int type = dest.getType();
        switch (type) {
            case BufferedImage.TYPE_INT_ARGB:
            case BufferedImage.TYPE_INT_RGB:
            case BufferedImage.TYPE_4BYTE_ABGR:
            case BufferedImage.TYPE_INT_BGR:
            case BufferedImage.TYPE_3BYTE_BGR:
                return true;
        }
        return false;
    }
}
