package com.cytania.java.geom;

/**
 * Immutable integer rectangle. x2 and y2 are the last column and row inside it (inclusive).
 */
public class IRectangle {
	public final int x, y, width, height, x2, y2;

	public IRectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.x2 = x + width - 1;
		this.y2 = y + height - 1;
	}

	public IRectangle(IRectangle r) {
		this(r.x, r.y, r.width, r.height);
	}

	/** @param bottomRight the last point inside the rectangle */
	public IRectangle(IPoint topLeft, IPoint bottomRight) {
		this(topLeft.x, topLeft.y, bottomRight.x - topLeft.x + 1, bottomRight.y - topLeft.y + 1);
	}

	/** @return the rectangle mirrored at the diagonal: x and y, width and height swapped */
	public IRectangle rotate() {
		return new IRectangle(y, x, height, width);
	}

	public IRectangle move(int dx, int dy) {
		return new IRectangle(x + dx, y + dy, width, height);
	}

	public IRectangle moveTo(int x, int y) {
		return new IRectangle(x, y, width, height);
	}

	/** @return the part of this rectangle inside r */
	public IRectangle crop(IRectangle r) {
		return clip(this, r);
	}

	/** @return the common part; empty ones have a width or height of 0 or less */
	public IRectangle intersection(IRectangle r) {
		return clip(this, r);
	}

	private static IRectangle clip(IRectangle a, IRectangle b) {
		int x = Math.max(a.x, b.x);
		int y = Math.max(a.y, b.y);
		return new IRectangle(x, y, Math.min(a.x2, b.x2) - x + 1, Math.min(a.y2, b.y2) - y + 1);
	}

	/** @return the smallest rectangle holding both */
	public IRectangle union(IRectangle r) {
		int x = Math.min(this.x, r.x);
		int y = Math.min(this.y, r.y);
		return new IRectangle(x, y, Math.max(x2, r.x2) - x + 1, Math.max(y2, r.y2) - y + 1);
	}

	public boolean intersects(IRectangle r) {
		IRectangle i = clip(this, r);
		return i.width > 0 && i.height > 0;
	}

	public boolean contains(int x, int y) {
		return x >= this.x && x <= x2 && y >= this.y && y <= y2;
	}
}
