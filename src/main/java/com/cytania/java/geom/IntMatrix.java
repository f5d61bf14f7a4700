package com.cytania.java.geom;

/**
 * Matrix of int values.
 */
public class IntMatrix extends Matrix {
	private final int[] values;

	public IntMatrix(int sizeX, int sizeY) {
		super(sizeX, sizeY, 2 * sizeX + 1, 2 * sizeY + 1);
		values = new int[width * height];
	}

	@Override
	public Number get(int x, int y) {
		return values[y * width + x];
	}

	@Override
	public void set(int x, int y, Number value) {
		values[y * width + x] = value.intValue();
	}

	/** @return for each [y][x] the place of that cell in values() */
	public int[][] getIndexes() {
		int[][] r = new int[height][width];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				r[y][x] = y * width + x;
			}
		}
		return r;
	}
}
