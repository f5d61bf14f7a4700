package com.cytania.reader.pdf;

public interface SimpleImage {
	/**
	 * Returns the RGB value of the pixel at x, y.
	 * @param x int
	 * @param y int
	 * @return int
	 */
	public int getRGB(int x, int y);

	/**
	 * Returns the number of color components.
	 */
	int getNumComponents();

	/**
	 * Returns the RGB value of the pixel at x, y.
	 * @param x
	 * @param y
	 * @param input buffer for the color components
	 * @return the RGB value
	 */
	int getRGB(int x, int y, float[] input);

	public int getWidth();

	public int getHeight();
}
