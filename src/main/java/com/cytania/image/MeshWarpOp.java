/*
 * Runs a MultiXForm as an image operation: filter creates a compatible destination when none is
 * given and lets the transform draw src into it, and getBounds2D intersects the destination bounds
 * of the contained SurfaceXforms.
 */
package com.cytania.image;

import com.cytania.xform.MultiXForm;
import com.cytania.xform.SurfaceXform;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Enumeration;

public class MeshWarpOp extends AbstractBufferedImageOp {

	MultiXForm transform;

	public MeshWarpOp(MultiXForm transform) {
		this.transform = transform;
	}

	@Override
	public BufferedImage filter(BufferedImage src, BufferedImage dest) {
		if (dest == null) {
			dest = createCompatibleDestImage(src, null);
		}
		return transform.processImage(src, dest);
	}

	@Override
	public Rectangle2D getBounds2D(BufferedImage src) {
		// Returned as null when the transform enumerates no elements.
		Rectangle bds = null;
		for (Enumeration en = transform.transforms(); en.hasMoreElements();) {
			Object o = en.nextElement();
			SurfaceXform sx = (SurfaceXform) o;
			Rectangle b = sx.getDestinationBounds();
			if (bds == null) {
				bds = b;
			} else {
				bds = bds.intersection(b);
			}
		}
		return bds;
	}
}
