package com.cytania.java.geom;

/**
 * Immutable margins, in the order of java.awt.Insets. width is left + right, height is top +
 * bottom.
 */
public class Insets {
	public final int top, left, bottom, right, width, height;

	public Insets(int top, int left, int bottom, int right) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
		this.width = left + right;
		this.height = top + bottom;
	}

	/** @return the sum of both, side by side */
	public Insets add(Insets i) {
		return new Insets(top + i.top, left + i.left, bottom + i.bottom, right + i.right);
	}
}
