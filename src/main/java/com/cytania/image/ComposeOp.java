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

    public ComposeOp(BufferedImage messager) {
        bi = messager;
    }

    private BufferedImage composeImages(BufferedImage src, BufferedImage messager, BufferedImage dst) {

        if (src.getSampleModel().getNumBands() > 2) {
            if (dst == null) {
                dst = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
            }
            compose3H(src.getRaster(), messager.getRaster(), dst.getRaster());

        } else {
            if (dst == null) {
                dst = new BufferedImage(src.getWidth(), src.getHeight(), src.getType());
            }
            compose1H(src.getRaster(), messager.getRaster(), dst.getRaster());
        }
        return dst;
    }

    public BufferedImage filter(BufferedImage src, BufferedImage dst) {
        BufferedImage messager = src;
        if (bi != null) {
            messager = bi;
        }
        return composeImages(src, messager, dst);
    }

    private WritableRaster composeRasters(Raster first, Raster messager, WritableRaster dst) {
        if (dst == null) {
            dst = first.createCompatibleWritableRaster();
        }

        if (first.getNumBands() > 2) {
            compose3H(first, messager, dst);
        } else {
            compose1H(first, messager, dst);
        }
        return dst;
    }

    public WritableRaster filter(Raster first, WritableRaster dst) {
        if (dst == null) {
            dst = first.createCompatibleWritableRaster();
        }
        Raster messager = first;
        if (bi != null) {
            messager = bi.getRaster();
            return composeRasters(first, messager, dst);
        }
        if (raster != null) {
            messager = raster;
        }
        return composeRasters(first, messager, dst);
    }
}
