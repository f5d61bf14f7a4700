/*
 * Base for image filters that keeps optional rendering hints and a three-entry amount array, and
 * supplies the geometry half of BufferedImageOp so subclasses only need to implement filter.
 * Destination images and rasters are built to match the source size, and points map to themselves,
 * so these defaults only suit operations that keep pixels where they are. A static flag lives here
 * as well, and FaceUpOp's Difference reads it to change its scaling.
 */
package com.cytania.image;

import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Base class for <code>BufferedImageOp</code>.
 */
public abstract class AbstractBufferedImageOp implements BufferedImageOp {

	private RenderingHints renderingHints;
    /**
     * Starts as 1 in each of three entries; the constructors that take an array store the caller's
     * array as the field, not a copy.
     */
    protected float[] amount = new float[] {1, 1, 1};

    /**
	 * Default constructor.
	 */
	protected AbstractBufferedImageOp() {
	}

	/**
	 * Constructor.
	 * 
	 * @param renderingHints
	 *            rendering hints
	 */
	protected AbstractBufferedImageOp(RenderingHints renderingHints) {
		this.renderingHints = renderingHints;
	}

    protected AbstractBufferedImageOp(float[] amount) {
        this.amount = amount;
    }

    protected AbstractBufferedImageOp(RenderingHints renderingHints, float[] amount) {
        this.renderingHints = renderingHints;
        this.amount = amount;
    }

    /**
	 * Creates a destination image with the given color model, or with the
	 * color model of the source if none is given.
	 */
	public BufferedImage createCompatibleDestImage(BufferedImage src,
			ColorModel destCm) {
		// A null destCm means the destination shares the source's pixel layout and color type.
		ColorModel cm = destCm == null ? src.getColorModel() : destCm;
		Rectangle2D bounds2D = getBounds2D(src);
		// The bounds come from the source raster, and the int casts drop any fractional part of
		// the width and height.
		int width = (int) bounds2D.getWidth();
		int height = (int) bounds2D.getHeight();
		boolean alphaPremultiplied = cm.isAlphaPremultiplied();
		WritableRaster writableRaster = cm.createCompatibleWritableRaster(
				width, height);
		return new BufferedImage(cm, writableRaster, alphaPremultiplied, null);
	}

	/**
	 * This implementation returns cloned point.
	 */
	public Point2D getPoint2D(Point2D srcPt, Point2D dstPt) {
		// Ignores dstPt and returns a new copy of srcPt, because every output pixel stays at the
		// same position as its input.
		return (Point2D) srcPt.clone();
	}

	public RenderingHints getRenderingHints() {
		return renderingHints;
	}

	public WritableRaster createCompatibleDestRaster(Raster src) {
		return src.createCompatibleWritableRaster();
	}

	public Rectangle2D getBounds2D(BufferedImage src) {
		return src.getRaster().getBounds();
	}

	public Rectangle2D getBounds2D(Raster src) {
		return src.getBounds();
	}
	
    /**
     * Shared by every subclass. When true, Difference multiplies its positive results by a further
     * 1.1.
     */
    public static boolean enabled = false;
}
