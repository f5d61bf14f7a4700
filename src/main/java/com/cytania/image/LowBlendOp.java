/*
 * Blends an image with the stored image, or with itself when none is stored, in BlendOp's
 * screen-style mix. Inputs with more than two bands get ARGB output from compose3L, and the others
 * keep the source type through compose1L.
 */
package com.cytania.image;

import java.awt.image.BufferedImage;

class LowBlendOp extends BlendOp {

	LowBlendOp(BufferedImage bi) {
		this.bi = bi;
	}

	/**
	 * A null dst is replaced by a new image the size of src1.
	 */
	private BufferedImage compose(BufferedImage src1, BufferedImage src2, BufferedImage bi) {
		if (src1.getSampleModel().getNumBands() > 2) {
			if (bi == null) {
				bi = new BufferedImage(src1.getWidth(), src1.getHeight(), BufferedImage.TYPE_INT_ARGB);
			}
			compose3L(src1.getRaster(), src2.getRaster(), bi.getRaster());
		} else {
			if (bi == null) {
				bi = new BufferedImage(src1.getWidth(), src1.getHeight(), src1.getType());
			}
			compose1L(src1.getRaster(), src2.getRaster(), bi.getRaster());
		}
		return bi;

	}

	public BufferedImage filter(BufferedImage src, BufferedImage dst) {
		BufferedImage other;
		if (bi != null) {
			other = bi;
		} else {
			other = src;
		}
		return compose(src, other, dst);
	}
}
