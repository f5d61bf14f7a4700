/*
 * Warps image content from one Surface2D region onto another by stepping through normalized
 * coordinates in [0,1) and asking each surface for the matching user-space pixel. The single-image
 * processImage copies pixels point by point within one image, blending by alpha. The two-image
 * path walks every source cell and bilinearly interpolates its four corner colors over a sampling
 * grid. Each sample is splatted onto one destination pixel with a distance weight, into a
 * four-plane double array. A final pass turns the weighted sums into averages and writes them to
 * the destination. Both surfaces and their sizes are fixed at construction.
 */
package com.cytania.xform;

import com.cytania.reader.pdf.SimpleImage;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

/**
 * Maps from one quadrialteral area to the other.
 * <p/>
 */
public class SurfaceXform {
	/**
	 * The two surfaces share the same normalized coordinates: a point (d, e) given to both maps a
	 * source location to its destination location.
	 */
	Surface2D source, destination;
	/**
	 * Cached in the constructor. The source sizes set the cell grid of the accumulating paths, and
	 * the destination sizes set the step grid of the in-place path.
	 */
	int sourceWidth, sourceHeight, destWidth, destHeight;

	public SurfaceXform(Surface2D source, Surface2D destination) {
		this.source = source;
		this.destination = destination;
		sourceWidth = source.getWidth();
		sourceHeight = source.getHeight();
		destWidth = destination.getWidth();
		destHeight = destination.getHeight();
	}

	/**
	 * Each destination point gets the color at the source point with the same normalized
	 * coordinates. Reads and writes go to the same image, so where the two surfaces overlap, a
	 * later read can see a pixel already written.
	 */
	public void processImage(BufferedImage img) {
		// Takes two steps per destination unit on each axis; with destWidth 100 the grid has 200
		// columns and d moves by 0.005 per step, so adjacent steps sit closer together than with
		// one step per unit.
		int scale = 2;
		int w = destWidth * scale, h = destHeight * scale;
		float ws = w, hs = h;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				float d = x / ws;
				float e = y / hs;

				Point p = source.toUserSpace(d, e);
				Point q = destination.toUserSpace(d, e);

				if (p.x < 0 || p.y < 0 || p.x >= img.getWidth() || p.y >= img.getHeight()) {
					continue;
				}
				int argb = img.getRGB(p.x, p.y);
				// drawPixel drops targets outside the image and blends when the source alpha is
				// below 255.
				drawPixel(img, q.x, q.y, argb);
			}
		}
	}

	public BufferedImage processImage(BufferedImage src, BufferedImage dst) {
		// The adapter makes reads outside src return 0, which then becomes a black sample.
		return processImage(new BufferedImageAdapter(src), dst);
	}

	/*
	 * Return a Rectangle enclosing as tightly as possible the source image
	 * surface on the current base coordinate system.
	 * @return a Rectangle.
	 */
	public Rectangle getSourceBounds() {
		return source.getBounds();
	}

	/*
	 * Return a Rectangle enclosing as tightly as possible the destination image
	 * surface on the current base coordinate system.
	 * @return a Rectangle.
	 */
	public Rectangle getDestinationBounds() {
		return destination.getBounds();
	}


	/*
	 * Takes every quad (x,y)-(x+1,y+1) of the source surface and accumulates
	 * its bilinearly interpolated colors into the destination quad,
	 * using the current transform to determine locations.
	 * <p/>
	 * The sampling grid of each quad is derived from the bounding box of the
	 * destination quad, with at least 3 extra samples in each direction.
	 * @param src,    source image
	 * @param width,  warp output's width
	 * @param height, warp output's height
	 * @param im,     accumulation array, size prealloced to be [4][height][width], or null
	 * if you wish to have it created for you.  im[0] holds the R values, im[1] has the G values,
	 * im[2] has the B values and im[3] has the opacity.
	 * @return return value should be bound to im.  It is either a new[4][height][width] double array, or equal to im.
	 */
	double[][][] accumulateSamples(SimpleImage src, int width, int height, double[][][] im) {
		// Does the same cell walk and splatting as processImage(SimpleImage, BufferedImage) but
		// stops at the weighted sums: im keeps un-normalized channel totals and im[3] the total
		// weights, so callers must divide themselves. A passed-in im is added to, not cleared.
		final int w = sourceWidth;
		final int h = sourceHeight;
		float ws = w, hs = h;
		if (im == null) {
			im = new double[4][height][width];
		}
		{
			// Cells run from 0 to w-1 and are normalized by w: with w 100 the corners span d from 0
			// to 1, and the last cell, whose far corners clamp to the last pixel, covers that pixel.
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					float d = x / ws;
					float e = y / hs; //bi-linear coordinates within source image
					float d2 = (x + 1) / ws;
					float e2 = (y + 1) / hs;
					//d & e - top left, d2 & e - top right, d2 & e2 - bottom right, d & e2 - bottom left

					Point p11 = source.toUserSpace(d, e);
					Point p12 = source.toUserSpace(d2, e);
					Point p22 = source.toUserSpace(d2, e2);
					Point p21 = source.toUserSpace(d, e2);
					//project bilinear coordinates into the source image layer and pick up the pixels

					Point q11 = destination.toUserSpace(d, e);
					Point q12 = destination.toUserSpace(d2, e);
					Point q22 = destination.toUserSpace(d2, e2); //same for destination image layer
					Point q21 = destination.toUserSpace(d, e2);
					//unfortunately q21, q22, q11, and q12 don't make a right rectangle.  We can use a bilinear
					//mapping to solve the proper locations

					//Grab the source image pixels and convert into (0-1,0-1,0-1) values for R,G,B
					Color c11 = new Color(src.getRGB(p11.x, p11.y));
					// new Color(int) ignores the alpha byte, so transparent source pixels count as
					// their opaque RGB.
					Color c12 = new Color(src.getRGB(p12.x, p12.y));
					Color c22 = new Color(src.getRGB(p22.x, p22.y));
					Color c21 = new Color(src.getRGB(p21.x, p21.y));

					// Channels are scaled to 0-1 because the float Color constructor used below
					// needs that range.
					float r11 = c11.getRed() / 255f;
					float r12 = c12.getRed() / 255f;
					float r22 = c22.getRed() / 255f;
					float r21 = c21.getRed() / 255f;

					float g11 = c11.getGreen() / 255f;
					float g12 = c12.getGreen() / 255f;
					float g22 = c22.getGreen() / 255f;
					float g21 = c21.getGreen() / 255f;

					float b11 = c11.getBlue() / 255f;
					float b12 = c12.getBlue() / 255f;
					float b22 = c22.getBlue() / 255f;
					float b21 = c21.getBlue() / 255f;

					double dleft = Math.min(Math.min(q11.getX(), q12.getX()), Math.min(q22.getX(), q21.getX())); //smallest x of 4 destination pixels
					double dtop = Math.min(Math.min(q11.getY(), q12.getY()), Math.min(q22.getY(), q21.getY())); //smallest y
					double dright = Math.max(Math.max(q11.getX(), q12.getX()), Math.max(q22.getX(), q21.getX())); //largest x
					double dbottom = Math.max(Math.max(q11.getY(), q12.getY()), Math.max(q22.getY(), q21.getY())); //largest y
					// Counts the pixels covered by the bounding box of the cell's four destination
					// corners, truncated plus one; a box 2.4 pixels tall gives rows 3.
					int rows = (int) (dbottom - dtop) + 1;
					int columns = (int) (dright - dleft) + 1;

					// Doubles the count with a floor of 3 added: rows 3 gives 6 samples, and rows
					// 1 gives 4, so even a collapsed cell is sampled 4 by 4.
					int samplingRows = rows + Math.max(rows, 3);
					int samplingColumns = columns + Math.max(columns, 3);

					for (int y1 = 0; y1 < samplingRows; y1++) {
						for (int x1 = 0; x1 < samplingColumns; x1++) {
							float e1 = (float) y1 / (float) samplingRows;
							float d1 = (float) x1 / (float) samplingColumns; //d1 and e1 are bilinear coords *within* this source pixel
							// Math.min caps float rounding that could push the blend just above 1,
							// which the Color(float, float, float) constructor rejects with an
							// IllegalArgumentException.
							float r = Math.min(
										 1f, (1 - e1) * (1 - d1) * r11 + d1 * r12 * (1 - e1) + e1 * (1 - d1) * r21 + d1 * e1 * r22);
							float g = Math.min(
										 1f, (1 - e1) * (1 - d1) * g11 + d1 * g12 * (1 - e1) + e1 * (1 - d1) * g21 + d1 * e1 * g22);
							float b = Math.min(
										 1f, (1 - e1) * (1 - d1) * b11 + d1 * b12 * (1 - e1) + e1 * (1 - d1) * b21 + d1 * e1 * b22);
							Color c = new Color(r, g, b);

							// The sample position goes back through the destination surface with
							// the same normalization as the corners, so where it lands follows the
							// surface mapping rather than the axis-aligned box, which only sets
							// the sample count.
							float dx2 = x + d1;
							float dy2 = y + e1;
							addSample(im, destination.toUserSpace(dx2 / ws, dy2 / hs), c);
						}
					}
				}
			}
		}
		return im;
	}

	/**
	 * dst must already be allocated, and its size sets the accumulation grid. Only pixels that
	 * receive a non-black average are overwritten, so all others keep their previous content.
	 */
	public BufferedImage processImage(SimpleImage src, BufferedImage dst) {
		final int w = sourceWidth;
		final int h = sourceHeight;
		float ws = w, hs = h;

		int height = dst.getHeight();
		int width = dst.getWidth();
		// Freshly allocated, so every pixel starts with zero weight.
		double[][][] im = new double[4][height][width];
		{
			// With w 3 and h 3 this gives 3 by 3 cells, the last row and column of them flat.
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					float d = x / ws;
					float e = y / hs; //bi-linear coordinates within source image
					float d2 = (x + 1) / ws;
					float e2 = (y + 1) / hs;
					//d & e - top left, d2 & e - top right, d2 & e2 - bottom right, d & e2 - bottom left

					Point p11 = source.toUserSpace(d, e);
					Point p12 = source.toUserSpace(d2, e);
					Point p22 = source.toUserSpace(d2, e2);
					Point p21 = source.toUserSpace(d, e2);
					//project bilinear coordinates into the source image layer and pick up the pixels

					Point q11 = destination.toUserSpace(d, e);
					Point q12 = destination.toUserSpace(d2, e);
					Point q22 = destination.toUserSpace(d2, e2); //same for destination image layer
					Point q21 = destination.toUserSpace(d, e2);
					//unfortunately q21, q22, q11, and q12 don't make a right rectangle.  We can use a bilinear
					//mapping to solve the proper locations

					//Grab the source image pixels and convert into (0-1,0-1,0-1) values for R,G,B
					Color c11 = new Color(src.getRGB(p11.x, p11.y));
					// Corner colors come from the four source points; reads through the adapter
					// return 0 outside the image.
					Color c12 = new Color(src.getRGB(p12.x, p12.y));
					Color c22 = new Color(src.getRGB(p22.x, p22.y));
					Color c21 = new Color(src.getRGB(p21.x, p21.y));

					float r11 = c11.getRed() / 255f;
					float r12 = c12.getRed() / 255f;
					float r22 = c22.getRed() / 255f;
					float r21 = c21.getRed() / 255f;

					float g11 = c11.getGreen() / 255f;
					float g12 = c12.getGreen() / 255f;
					float g22 = c22.getGreen() / 255f;
					float g21 = c21.getGreen() / 255f;

					float b11 = c11.getBlue() / 255f;
					float b12 = c12.getBlue() / 255f;
					float b22 = c22.getBlue() / 255f;
					float b21 = c21.getBlue() / 255f;
					// dleft through dbottom only size the sampling grid; they never decide where a
					// sample lands.
					double dleft = Math.min(Math.min(q11.getX(), q12.getX()), Math.min(q22.getX(), q21.getX())); //smallest x of 4 destination pixels
					double dtop = Math.min(Math.min(q11.getY(), q12.getY()), Math.min(q22.getY(), q21.getY())); //smallest y
					double dright = Math.max(Math.max(q11.getX(), q12.getX()), Math.max(q22.getX(), q21.getX())); //largest x
					double dbottom = Math.max(Math.max(q11.getY(), q12.getY()), Math.max(q22.getY(), q21.getY())); //largest y
					int rows = (int) (dbottom - dtop) + 1;
					int columns = (int) (dright - dleft) + 1;

					int samplingRows = rows + Math.max(rows, 3);
					int samplingColumns = columns + Math.max(columns, 3);

					// d1 and e1 run from 0 up to but excluding 1, so the right and bottom corners
					// are approached but never taken at full weight; the neighboring cell starts
					// there.
					for (int y1 = 0; y1 < samplingRows; y1++) {
						for (int x1 = 0; x1 < samplingColumns; x1++) {
							float e1 = (float) y1 / (float) samplingRows;
							float d1 = (float) x1 / (float) samplingColumns; //d1 and e1 are bilinear coords *within* this source pixel
							// At d1 0.5 and e1 0.5 each corner weighs 0.25; with r11 1 and the
							// other reds 0, r is 0.25.
							float r = Math.min(
										 1f, (1 - e1) * (1 - d1) * r11 + d1 * r12 * (1 - e1) + e1 * (1 - d1) * r21 + d1 * e1 * r22);
							float g = Math.min(
										 1f, (1 - e1) * (1 - d1) * g11 + d1 * g12 * (1 - e1) + e1 * (1 - d1) * g21 + d1 * e1 * g22);
							float b = Math.min(
										 1f, (1 - e1) * (1 - d1) * b11 + d1 * b12 * (1 - e1) + e1 * (1 - d1) * b21 + d1 * e1 * b22);
							Color c = new Color(r, g, b);

							// (x + d1, y + e1) is the sample's position in source cell units,
							// turned into normalized coordinates by dividing by w and h.
							float dx2 = x + d1;
							float dy2 = y + e1;
							addSample(im, destination.toUserSpace(dx2 / ws, dy2 / hs), c);
						}
					}
				}
			}
		}
		{
			//divide the accumulated colors by the accumulated opacity
			for (int row = 0; row < height; row++) {
				for (int col = 0; col < width; col++) {
					// Turns weighted sums into weighted averages in the 0-255 range. A pixel with
					// no samples gives 0/0, which is NaN; the im[3] > 0 check below keeps it out.
					double opacity = im[3][row][col];
					im[0][row][col] /= opacity;
					im[1][row][col] /= opacity;
					im[2][row][col] /= opacity;
				}
			}
		}
		{

			for (int row = 0; row < height; row++) {
				for (int col = 0; col < width; col++) {
					int rr, g, b;
					// The cast truncates the average, so 150.9 becomes 150. Averages of 0-255
					// values with positive weights stay within 0-255, so the shifted channels
					// don't overlap.
					rr = (int) im[0][row][col];
					g = (int) im[1][row][col];
					b = (int) im[2][row][col];
					if (im[3][row][col] > 0.0) {
						int c = 0xff000000 | rr << 16 | g << 8 | b;
						// Pure black results are not written, so dst keeps its prior pixel
						// wherever the average is black.
						if (c != 0xff000000) {

							dst.setRGB(col, row, c);
						}
					}
				}
			}
		}

		return dst;
	}

	private void addSample(double[][][] im, Point2D dstPt, Color c) {
		double x = dstPt.getX(), y = dstPt.getY(); //rounding error mods go here if necessary
		// Only the pixel containing the point, found by truncation, receives the sample. Diameter
		// 2 exceeds the largest distance inside a pixel (about 1.41), so the weight stays positive
		// for such a point.
		int dx = (int) x, dy = (int) y;
		final double diameter = 2.0;
		splatPixel(c, x, y, dx, dy, diameter, im);
	}

	/*
	 * Accumulates a color sample into the destination pixel (xx, yy),
	 * weighted by the diameter minus the distance between the pixel
	 * and the sample location.
		 * @param col,     color value to blend
		 * @param x,       x 'user space' of fractional coordinates being rendered
		 * @param y,       y 'user space' of fractional coordinates being rendered
		 * @param xx,      x pixel
		 * @param yy,      y pixel
		 * @param diameter,diameter of the 'pixel' being rendered, in pixels
		 * @param im,      accumulation array
	 */
	private void splatPixel(Color col, double x, double y, int xx, int yy, double diameter, double[][][] im) {
		// Pixels outside the accumulation array are dropped, so samples that land outside dst
		// never touch it.
		if (xx < 0 || yy < 0 || yy >= im[0].length || xx >= im[0][0].length) {
			return;
		}
		// Distance is measured to the pixel's integer corner: a sample at (3.3, 4.4) lands on
		// pixel (3, 4) at distance 0.5, giving weight 1.5.
		double dist = Math.sqrt((xx - x) * (xx - x) + (yy - y) * (yy - y)); //compute distance from pixel to source location
		int r, g, b;
		r = col.getRed();
		g = col.getGreen();
		b = col.getBlue();
		double opacity = diameter - dist;
		if (opacity > 0) {
			im[0][yy][xx] += r * opacity;
			im[1][yy][xx] += g * opacity;
			im[2][yy][xx] += b * opacity;
			im[3][yy][xx] += opacity;
		}
	}

	/**
	 * Opaque colors replace the pixel, and anything with alpha below 255 goes through blendPixel.
	 */
	private void drawPixel(BufferedImage img, int x, int y, int argb) {
		if (x < 0 || y < 0 || x >= img.getWidth() || y >= img.getHeight()) {
			return;
		}
		if (((argb >> 24) & 0xff) == 255) {
			img.setRGB(x, y, argb);
		}
		else {
			blendPixel(img, x, y, argb);
		}
	}

	private void blendPixel(BufferedImage img, int x, int y, int argb) {
		int old = img.getRGB(x, y);
		// Blends the color over the current pixel and forces the result opaque. Alpha 128 gives
		// opacity about 0.502, so red 200 over red 100 becomes 150.
		float opacity = ((argb >> 24) & 0xff) / 255f;
		float invert = 1 - opacity;
		int r = (int) (((argb >> 16) & 0xff) * opacity + ((old >> 16) & 0xff) * invert) & 0xff;
		int g = (int) (((argb >> 8) & 0xff) * opacity + ((old >> 8) & 0xff) * invert) & 0xff;
		int b = (int) (((argb & 0xff) * opacity + (old & 0xff) * invert)) & 0xff;
		int n = 0xff000000 | r << 16 | g << 8 | b;
		img.setRGB(x, y, n);
	}
}
