/*
 * Combines an image or raster with a second one through the inherited compose3L or compose1L
 * routines. The second input is the BufferedImage or Raster given to the constructor, falling back
 * to the source itself; the BufferedImage filter looks only at the stored BufferedImage. Each
 * filter picks the routine by band count and creates the destination when it is null.
 */
package com.cytania.image;

import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.Raster;
import java.awt.image.RasterOp;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

public class ShadowsEnhanceOp extends AbstractComposeOp implements RasterOp, BufferedImageOp {

	public ShadowsEnhanceOp(BufferedImage image) {
		this.bi = image;
	}

	public ShadowsEnhanceOp(Raster image) {
		this.raster = image;
	}

	private BufferedImage composeImage(BufferedImage src, BufferedImage image2, BufferedImage dest) {
		SampleModel sm = src.getSampleModel();
		Raster r2 = image2.getRaster();
		// Three or more bands go through compose3L into a new TYPE_INT_ARGB image; one or two
		// bands use compose1L and keep the source's image type.
		if (sm.getNumBands() > 2) {
			if (dest == null) {
				dest = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
			}
			Raster r1 = src.getRaster();
			compose3L(r1, r2, dest.getRaster());
		} else {
			if (dest == null) {
				dest = new BufferedImage(src.getWidth(), src.getHeight(), src.getType());
			}
			Raster r1 = src.getRaster();
			compose1L(r1, r2, dest.getRaster());
		}
		return dest;
	}

	public BufferedImage filter(BufferedImage src, BufferedImage dest) {
		BufferedImage image2 = src;
		if (bi != null) {
			image2 = bi;
		}
		return composeImage(src, image2, dest);
	}

	private WritableRaster composeRaster(Raster src, Raster image2, WritableRaster dest) {
		if (dest == null) {
			dest = src.createCompatibleWritableRaster();
		}
		if (src.getNumBands() > 2) {
			compose3L(src, image2, dest);
		} else {
			compose1L(src, image2, dest);
		}
		return dest;
	}

	public WritableRaster filter(Raster src, WritableRaster dest) {
		if (dest == null) {
			dest = src.createCompatibleWritableRaster();
		}
		Raster image2 = src;
		if (bi != null) {
			image2 = bi.getRaster();
		} else if (raster != null) {
			image2 = raster;
		}
		return composeRaster(src, image2, dest);
	}
}
