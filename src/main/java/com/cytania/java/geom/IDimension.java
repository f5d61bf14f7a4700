/*
 * Immutable width and height pair; FloatMatrix uses it to size a matrix exactly.
 */
package com.cytania.java.geom;

/**
 * Immutable integer size.
 */
public class IDimension {
	public final int width, height;

	public IDimension(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
