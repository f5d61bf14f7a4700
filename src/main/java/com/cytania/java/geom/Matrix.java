package com.cytania.java.geom;

import com.cytania.java.util.Debug;

import java.util.Enumeration;

/**
 * Kernel matrix. sizeX and sizeY are the half sizes around the center; cells are addressed from
 * (0, 0) to (width-1, height-1) and kept row-major, as in reader.pro.filter.MatrixBase.
 */
public abstract class Matrix {
	public final int sizeX, sizeY, width, height;

	protected Matrix(int sizeX, int sizeY, int width, int height) {
		this.sizeX = sizeX;
		this.sizeY = sizeY;
		this.width = width;
		this.height = height;
	}

	public abstract Number get(int x, int y);

	public abstract void set(int x, int y, Number value);

	public double sum() {
		double s = 0;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				s += get(x, y).doubleValue();
			}
		}
		return s;
	}

	/** @return the cells row by row, as Number */
	public Enumeration<Number> values() {
		return new Enumeration<Number>() {
			int i;

			public boolean hasMoreElements() {
				return i < width * height;
			}

			public Number nextElement() {
				Number n = get(i % width, i / width);
				i++;
				return n;
			}
		};
	}

	/** @return a sum that depends on the order of the cells */
	public Number checksum() {
		double c = 0;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				c = c * 31 + get(x, y).doubleValue();
			}
		}
		return c;
	}

	/** Shifts every column one place left; the first column becomes the last. */
	public void rotateLeft() {
		for (int y = 0; y < height; y++) {
			Number first = get(0, y);
			for (int x = 1; x < width; x++) {
				set(x - 1, y, get(x, y));
			}
			set(width - 1, y, first);
		}
	}

	public void print() {
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				Debug.print(get(x, y) + "\t");
			}
			Debug.println("");
		}
	}
}
