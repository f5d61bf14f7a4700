/*
 * Applies the H compose to images or rasters, taking the three-band path when there are more than
 * two bands and the one-band path otherwise. The modulator is the image given to the constructor
 * when present; for rasters the inherited raster field comes next; failing both, the source
 * modulates itself.
 */
package com.cytania.image;

import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.Raster;
import java.awt.image.RasterOp;
import java.awt.image.WritableRaster;

/**
 * This class implements BufferedImageOp and RasterOp.<br>
 *
 */
@SuppressWarnings({"unchecked"})
class ComposeOp extends AbstractComposeOp implements RasterOp, BufferedImageOp {

    public ComposeOp(BufferedImage modulator) {
        bi = modulator;
    }

    private BufferedImage composeImages(BufferedImage src, BufferedImage modulator, BufferedImage dst) {

        // Three-band output goes to a new TYPE_INT_ARGB image because compose3H writes packed ARGB
        // ints; one-band output keeps the source's image type.
        if (src.getSampleModel().getNumBands() > 2) {
            if (dst == null) {
                dst = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
            }
            compose3H(src.getRaster(), modulator.getRaster(), dst.getRaster());

        } else {
            if (dst == null) {
                dst = new BufferedImage(src.getWidth(), src.getHeight(), src.getType());
            }
            compose1H(src.getRaster(), modulator.getRaster(), dst.getRaster());
        }
        return dst;
    }

    public BufferedImage filter(BufferedImage src, BufferedImage dst) {
        // Without a stored modulator the source is composed with itself.
        BufferedImage modulator = src;
        if (bi != null) {
            modulator = bi;
        }
        return composeImages(src, modulator, dst);
    }

    private WritableRaster composeRasters(Raster first, Raster modulator, WritableRaster dst) {
        if (dst == null) {
            dst = first.createCompatibleWritableRaster();
        }

        if (first.getNumBands() > 2) {
            compose3H(first, modulator, dst);
        } else {
            compose1H(first, modulator, dst);
        }
        return dst;
    }

    public WritableRaster filter(Raster first, WritableRaster dst) {
        if (dst == null) {
            // the three-band compose writes packed ARGB ints, as in composeImages
            dst = first.getNumBands() > 2 ? new BufferedImage(first.getWidth(), first.getHeight(), BufferedImage.TYPE_INT_ARGB).getRaster() : first.createCompatibleWritableRaster();
        }
        Raster modulator = first;
        if (bi != null) {
            // A stored image takes priority, so the raster field is not checked.
            modulator = bi.getRaster();
            return composeRasters(first, modulator, dst);
        }
        if (raster != null) {
            modulator = raster;
        }
        return composeRasters(first, modulator, dst);
    }
}
