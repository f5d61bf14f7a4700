package com.cytania.java.geom;

/**
 * Immutable float margins, in the order of java.awt.Insets.
 */
public class FInsets {
	public final float top, left, bottom, right;

	public FInsets(float top, float left, float bottom, float right) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}
}
