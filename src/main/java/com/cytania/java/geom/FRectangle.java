package com.cytania.java.geom;

import com.cytania.function.FPoint;

/**
 * Immutable float rectangle, as PDF pages use it: (x, y) is the corner with the smallest
 * coordinates, the lower left one in PDF user space.
 */
public class FRectangle {
	public final float x, y, width, height;

	public FRectangle(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public FRectangle(FRectangle r) {
		this(r.x, r.y, r.width, r.height);
	}

	/** The rectangle between two opposite corners, given in any order. */
	public FRectangle(FPoint a, FPoint b) {
		this(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.abs(b.x - a.x), Math.abs(b.y - a.y));
	}

	public FRectangle intersection(FRectangle r) {
		float x1 = Math.max(x, r.x);
		float y1 = Math.max(y, r.y);
		return new FRectangle(x1, y1, Math.min(x + width, r.x + r.width) - x1, Math.min(y + height, r.y + r.height) - y1);
	}

	/** @return the same corner with width and height swapped */
	public FRectangle rotate() {
		return new FRectangle(x, y, height, width);
	}

	/** @return the rectangle inside the margins; the bottom margin is taken from y up */
	public FRectangle reduce(FInsets m) {
		return new FRectangle(x + m.left, y + m.bottom, width - m.left - m.right, height - m.top - m.bottom);
	}

	/** @return the rectangle with rounded coordinates and size */
	public IRectangle getIntegerInstance() {
		return new IRectangle(Math.round(x), Math.round(y), Math.round(width), Math.round(height));
	}
}
