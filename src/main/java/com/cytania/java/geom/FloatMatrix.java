/*
 * Stores kernel cells as floats in one row-major array indexed y * width + x, sized either from a
 * half size or from an explicit dimension.
 */
package com.cytania.java.geom;

/**
 * Matrix of float values.
 */
public class FloatMatrix extends Matrix {
	private final float[] values;

	/**
	 * A half size of 2 gives a 5 by 5 matrix centred at (2, 2).
	 */
	public FloatMatrix(int size) {
		this(size, size, 2 * size + 1, 2 * size + 1);
	}

	/** A matrix of exactly d.width by d.height cells. */
	public FloatMatrix(IDimension d) {
		// Halves with integer division, so an even width such as 4 gets sizeX 2 and does not equal
		// 2 * sizeX + 1.
		this(d.width / 2, d.height / 2, d.width, d.height);
	}

	private FloatMatrix(int sizeX, int sizeY, int width, int height) {
		super(sizeX, sizeY, width, height);
		values = new float[width * height];
	}

	@Override
	public Number get(int x, int y) {
		return values[y * width + x];
	}

	@Override
	public void set(int x, int y, Number value) {
		values[y * width + x] = value.floatValue();
	}

	public float getFloat(int x, int y) {
		return values[y * width + x];
	}

	public double getMaxValue() {
		// Starts from the first cell, so negative values are handled; a matrix with no cells
		// throws ArrayIndexOutOfBoundsException.
		float max = values[0];
		for (float v : values) {
			max = Math.max(max, v);
		}
		return max;
	}

	/** @return a copy, indexed [y][x] */
	public float[][] get2dMatrix() {
		float[][] r = new float[height][width];
		for (int y = 0; y < height; y++) {
			System.arraycopy(values, y * width, r[y], 0, width);
		}
		return r;
	}
}
