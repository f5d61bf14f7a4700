/*
 * Sharpens an image in an exponential domain. The alpha is removed, a named filter from
 * FilterFactory is applied, and the result is blurred with the given kernel. applyLogAdjust then
 * adds amount times the difference back and expands each sample through expm1. The same amount is
 * used for every band.
 */
package com.cytania.image;

import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Log Sharpen
 *
 */
@SuppressWarnings({"serial"})
class ConvolveLogOp extends AbstractBufferedImageOp {

    Kernel kernel;

    // Name handed to FilterFactory in filter, produced once by decode.
    private static final String filterName = decode("".toCharArray());

    /**
     * Reverses the XOR masking of an encoded constant.
     */
    private static String decode(char[] chars) {
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

    ConvolveLogOp(Kernel kernel, float amount) {
        super(new float[]{amount, amount, amount});
        this.kernel = kernel;
    }

    public BufferedImage filter(BufferedImage src, BufferedImage dst) {
        BufferedImage nosrc = ImageOps.removeAlpha(src);
        if (dst == null) {
            dst = createCompatibleDestImage(nosrc, nosrc.getColorModel());
        }
        // tmp, not nosrc, is both the blur input and the base of the adjustment, so the sharpening
        // acts on the named filter's output; ConvolveOp's default edge handling zero-fills border
        // pixels the kernel cannot cover, so there v2 is 0.
        BufferedImage tmp = FilterFactory.createFilter(filterName, null).filter(nosrc, null);
        ConvolveOp op = new ConvolveOp(kernel);
        BufferedImage blurred = op.filter(tmp, null);

        return applyLogAdjust(tmp, blurred, dst);
    }

    /**
     *
     * @param src  source
     * @param blur blurred image of source
     * @param dst  destination
     * @return sharpened image
     */
    BufferedImage applyLogAdjust(BufferedImage src, BufferedImage blur, BufferedImage dst) {
        int width = src.getWidth();
        int height = src.getHeight();

        Raster srcRaster = src.getRaster();
        Raster blurRaster = blur.getRaster();

        WritableRaster rst = dst.getRaster();

        int numBands = srcRaster.getNumBands();
        if (src.getColorModel().hasAlpha()) {
            numBands--;
        }

        // L = 255/ln(256), about 45.99, so expm1(v/L) maps 0 to 0 and 255 to 255; v1=200, v2=180,
        // amount 0.5 gives expm1(210/45.99), about 95.
        float L = (float) (255 / Math.log1p(255));

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                for (int b = 0; b < numBands; b++) {
                    float v1 = srcRaster.getSampleFloat(x, y, b);
                    float v2 = blurRaster.getSampleFloat(x, y, b);
                    float v3 = (float) Math.expm1((v1 + (v1 - v2) * amount[b]) / L);
                    if (v3 > 255) {
                        v3 = 255;
                    }
                    if (v3 < 0) {
                        v3 = 0;
                    }
                    rst.setSample(x, y, b, v3);
                }
            }
        }
        // Alpha is taken to be band 3 and is made fully opaque.
        if (dst.getColorModel().hasAlpha()) {
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rst.setSample(x, y, 3, 255);
                }
            }
        }
        return dst;
    }
}
