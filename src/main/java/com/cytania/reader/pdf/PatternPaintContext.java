/*
 * Supplies pattern pixels to Java2D by having a PdfRenderer paint into an ARGB image under the
 * device transform. useCache is already true when the constructor runs, so the whole device bounds
 * are painted once up front and getRaster returns child views of that image. Without the cache,
 * each getRaster call paints a fresh tile that matches the request, and the inverse transform
 * selects the pattern area it covers.
 */
package com.cytania.reader.pdf;

import java.awt.Graphics2D;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;

class PatternPaintContext implements PaintContext {

	ColorModel colorModel;

	Rectangle bounds;

	Rectangle2D shapeBounds;

	AffineTransform transform;
	AffineTransform inverseTransform;

	BufferedImage image;

	PdfRenderer painter;

	boolean useCache = true;

	public PatternPaintContext(PdfRenderer painter, ColorModel cm, Rectangle bounds, Rectangle2D shapeBounds,
			AffineTransform transform) {
		this.colorModel = cm;
		this.painter = painter;
		this.shapeBounds = shapeBounds;
		this.bounds = bounds;
		this.transform = transform;

		// Works on a copy so that the transform passed in is not inverted in place.
		inverseTransform = new AffineTransform(transform);
		try {
			inverseTransform.invert();
		} catch (NoninvertibleTransformException e) {
			e.printStackTrace();
		}

		if (useCache) {
			// The image covers bounds with its origin at (0,0), so device pixel (bounds.x,
			// bounds.y) is image pixel (0,0).
			image = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2 = image.createGraphics();
			g2.setTransform(transform);
			painter.paint(g2, shapeBounds.getBounds());
		}
	}

	public ColorModel getColorModel() {
		return colorModel;
	}

	public Raster getRaster(int x, int y, int w, int h) {

		if (useCache) {
			// Converts device coordinates to image coordinates, for example bounds.x=100 and x=130
			// give column 30. Requests must lie inside bounds, otherwise createChild throws
			// RasterFormatException.
			int locx = x - bounds.x;
			int locy = y - bounds.y;
			return image.getRaster().createChild(locx, locy, w, h, 0, 0, null);
		} else {
			// Each uncached call replaces the image field with a new tile of the requested size.
			image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			Rectangle rect = new Rectangle(x, y, w, h);
			// Maps the device tile back into pattern space so that the painter draws only the area
			// that lands in this tile.
			Rectangle imageBounds = inverseTransform.createTransformedShape(rect).getBounds();

			Graphics2D g2 = image.createGraphics();
			g2.setTransform(transform);
			painter.paint(g2, imageBounds);

			return image.getRaster();
		}
	}

	public void dispose() {
	}

}
