package com.cytania.reader;

import com.cytania.java.geom.IDimension;
import com.cytania.reader.tiff.Rational;

/**
 * Size of a scaled image: a fixed size, scale factors or a width with the aspect ratio kept.
 */
public class ScaleOptions {
	private IDimension size;
	private float scaleX;
	private float scaleY;
	private int width;

	public void setScale(IDimension size) {
		this.size = size;
	}

	public void setScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public void setScale(float scale) {
		setScale(scale, scale);
	}

	/**
	 * Scales to the given width; the height keeps the aspect ratio.
	 */
	public void setScale(int width) {
		this.width = width;
	}

	/**
	 * Returns the scaled size of a w x h image, or null if no scale is set.
	 */
	public IDimension getScale(int w, int h) {
		if (size != null) {
			return size;
		}
		if (scaleX > 0) {
			return new IDimension(Math.round(w * scaleX), Math.round(h * scaleY));
		}
		if (width > 0) {
			return new IDimension(width, Math.round((float) h * width / w));
		}
		return null;
	}

	/**
	 * As {@link #getScale(int, int)} after the height is corrected for unequal resolutions.
	 */
	public IDimension getScale(int w, int h, Rational xResolution, Rational yResolution) {
		if (xResolution != null && yResolution != null) {
			h = (int) (h / (yResolution.result / xResolution.result));
		}
		return getScale(w, h);
	}
}
