package com.cytania.reader.pdf;

import com.cytania.xform.Surface2D;

import java.awt.image.BufferedImage;

/**
 * This class rotates and warps horizontal pixel lines onto a Surface (2d)<br/>
 * It computes a index map, which is often called U & V in texture mapping.
 */
public class SurfaceTransform {
	/**
	 * map for index into x
	 */
	protected float[][] dx;
	/**
	 * map for index into x
	 */
	protected float[][] back_dx;
	/**
	 * map for index into y
	 */
	protected float[][] dy;
	/**
	 * map for index into y
	 */
	protected float[][] back_dy;
	/**
	 * The surface describes the shape of the image on the output surface 
	 */
	Surface2D surface;
	/**
	 * width of the input image.
	 */
	int width;
	/**
	 * height of the input image
	 */
	int height;

	public SurfaceTransform(int srcWidth, int srcHeight, Surface2D surface) {
		width = srcWidth;
		height = srcHeight;
		dx = new float[height][width];
		dy = new float[height][width];

		back_dx = new float[surface.getHeight()][surface.getWidth()];
		back_dy = new float[surface.getHeight()][surface.getWidth()];
		this.surface = surface;
		computeHorizontalTransform();
		computeVerticalTransform();
		computeBackTransform();
	}

	/**
	 * compute the inverse-transform from surface x,y into image x,y<br/>
	 * Positions that fall outside the surface are skipped.
	 */
	protected void computeBackTransform() {
		int sheight = surface.getHeight();
		int swidth = surface.getWidth();
		for(int y = 0; y < sheight; y++) {
			for(int x = 0; x < swidth; x++) {
				int sx = getX(x, y);
				int sy = getY(x, y);
				if(sx >= 0 && sy >= 0 && sx < swidth && sy < sheight) {
					back_dx[sy][sx] = x;
					back_dy[sy][sx] = y;
				}
			}
		}
	}

	/**
	 * Compute the transform for all y-pixels on the surface.<br/>
	 * Each column is interpolated between the surface's min y and max y.
	 */
	protected void computeVerticalTransform() {
		int swidth = surface.getWidth();
		for(int x = 0; x < swidth; x++) {
			float miny = surface.getMinY(x);
			float maxy = surface.getMaxY(x);
			for(int y = 0; y < height; y++) {
				float fx = ((height - y) * miny + y * maxy) / (height - 1);
				dy[y][x] = fx;
			}
		}
	}

	/**
	 * Compute the transform for all x-pixels on the surface.<br/>
	 * Each row is interpolated between the surface's min x and max x.
	 */
	protected void computeHorizontalTransform() {
		int sheight = surface.getHeight();
		for(int y = 0; y < sheight; y++) {
			float minx = surface.getMinX(y);
			float maxx = surface.getMaxX(y);
			for(int x = 0; x < width; x++) {
				float fx = ((width - x) * minx + x * maxx) / (width - 1);
				dx[y][x] = fx;
			}
		}
	}

	/**
	 * @param x int
	 * @param y int
	 * @return int
	 */
	public int getX(int x, int y) {
		return Math.round(dx[y][x]);
	}

	/**
	 * @param y int
	 * @param x int
	 * @return int
	 */
	public int getY(int x, int y) {
		return Math.round(dy[y][x]);
	}

	/**
	 * process input image by computed transform.<br/>
	 * Put the result into a new BufferedImage and return it.
	 * 
	 * @param simpleImage The Image information (colors)
	 * @return A BufferedImage transformed by the surface transform determined at construction.
	 */
	public BufferedImage processImage(SimpleImage simpleImage) {
		return processImage(simpleImage, new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
	}

	/**
	 * process input image by computed transform.<br/>
	 * Every input pixel is written to a 2x2 block at its transformed position.
	 * @param simpleImage The Image information (colors)
	 * @param newImage target image; a new one is created if <code>null</code>
	 * @return the target image
	 */
	public BufferedImage processImage(SimpleImage simpleImage, BufferedImage newImage) {
		if(newImage == null) {
			newImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		}
		float[] samples = new float[simpleImage.getNumComponents()];
		for(int y = 0; y < height; y++) {
			for(int x = 0; x < width; x++) {
				int nx = getX(x, y);
				int ny = getY(x, y);
				int rgb = simpleImage.getRGB(x, y, samples);
				setPixelIfInside(newImage, nx, ny, rgb);
				setPixelIfInside(newImage, nx + 1, ny, rgb);
				setPixelIfInside(newImage, nx + 1, ny + 1, rgb);
				setPixelIfInside(newImage, nx, ny + 1, rgb);
			}
		}
		return newImage;
	}

	private void setPixelIfInside(final BufferedImage newImage, final int nx, final int ny, final int rgb) {
		if(nx >= 0 && ny >= 0 && nx < newImage.getWidth() && ny < newImage.getHeight()) {
			newImage.setRGB(nx, ny, rgb);
		}
	}
}
