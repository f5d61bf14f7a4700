package com.cytania.xform;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.PathIterator;

/**
 * A four-sided area sampled as a grid of width x height points: c holds the x and d the y of each
 * point, [row][column]. The grid is a Coons patch of the four sampled edges. bottom is the edge of
 * smaller y and top the edge of larger y, as PointID counts them (EdgeID names the edges as seen on
 * screen, so EdgeID.TOP is sampled into bottom); left and right run from smaller to larger y.
 */
public abstract class Surface2D {

	/**
	 * The order is used: QubicBezierSurface indexes its control point rows by ordinal.
	 */
	public enum EdgeID {
		LEFT, BOTTOM, RIGHT, TOP
	}

	/**
	 * Corners with the vertical axis flipped: TOP is the side of larger y.
	 */
	public enum PointID {
		TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
	}

	protected int width;
	protected int height;

	/**
	 * Sampled edges, [0] the x and [1] the y values; bottom and top have width samples, left and
	 * right height samples.
	 */
	protected float[][] top, bottom, left, right;

	protected float[][] c, d;

	/**
	 * Origin of the bounds.
	 */
	protected int a, b;

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * The x of the left edge in row y. Rows count from the edge of larger y, as in
	 * QuadrilateralSurface.
	 */
	public int getMinX(int y) {
		return Math.round(left[0][row(y)]);
	}

	public int getMaxX(int y) {
		return Math.round(right[0][row(y)]);
	}

	/**
	 * The y of the edge of smaller y in column x.
	 */
	public int getMinY(int x) {
		return Math.round(bottom[1][Math.max(0, Math.min(width - 1, x))]);
	}

	public int getMaxY(int x) {
		return Math.round(top[1][Math.max(0, Math.min(width - 1, x))]);
	}

	private int row(int y) {
		return Math.max(0, Math.min(height - 1, height - 1 - y));
	}

	public abstract Shape getShape();

	public Rectangle getBounds() {
		return getShape().getBounds();
	}

	protected void init() {
		initStructures();
		computeUserSpaceTransform();
	}

	/**
	 * Sizes the grid by the bounds and samples straight edges between the corners of the outline.
	 * The outline starts at the top left corner; its turning sense tells which neighbour is the top
	 * right one. Subclasses that sample their own edges override it.
	 */
	protected void initStructures() {
		Rectangle bounds = getBounds();
		width = bounds.width;
		height = bounds.height;
		a = bounds.x;
		b = bounds.y;
		c = new float[height][width];
		d = new float[height][width];
		float[][] p = new float[4][6];
		PathIterator pi = getShape().getPathIterator(null);
		for (int k = 0; k < 4; k++, pi.next()) {
			pi.currentSegment(p[k]);
		}
		float area = 0;
		for (int k = 0; k < 4; k++) {
			area += p[k][0] * p[(k + 1) % 4][1] - p[(k + 1) % 4][0] * p[k][1];
		}
		float[] tl = p[0], br = p[2], tr = area > 0 ? p[1] : p[3], bl = area > 0 ? p[3] : p[1];
		bottom = line(width, tl, tr);
		top = line(width, bl, br);
		left = line(height, tl, bl);
		right = line(height, tr, br);
	}

	/**
	 * n samples from p0 towards p1, at i / n as QubicBezierSurface samples its edges: p1 itself is
	 * not reached.
	 */
	private static float[][] line(int n, float[] p0, float[] p1) {
		float[][] edge = new float[2][n];
		for (int i = 0; i < n; i++) {
			edge[0][i] = p0[0] + i * (p1[0] - p0[0]) / n;
			edge[1][i] = p0[1] + i * (p1[1] - p0[1]) / n;
		}
		return edge;
	}

	/**
	 * Fills c and d with the Coons patch of the four edges: the sum of the two linear blends
	 * between opposite edges minus the bilinear blend of the corners. Grid point (i, j) lies at
	 * i / width, j / height. The far corner is not sampled, so the last step of the top edge is
	 * continued to it.
	 */
	protected void computeUserSpaceTransform() {
		for (int k = 0; k < 2; k++) {
			float[][] grid = k == 0 ? c : d;
			float[] bt = bottom[k], tp = top[k], lf = left[k], rt = right[k];
			float p00 = bt[0], p10 = rt[0], p01 = tp[0];
			float p11 = width > 1 ? 2 * tp[width - 1] - tp[width - 2] : tp[0];
			for (int j = 0; j < height; j++) {
				float v = j / (float) height;
				for (int i = 0; i < width; i++) {
					float u = i / (float) width;
					grid[j][i] = (1 - v) * bt[i] + v * tp[i] + (1 - u) * lf[j] + u * rt[j]
							- ((1 - u) * (1 - v) * p00 + u * (1 - v) * p10 + (1 - u) * v * p01 + u * v * p11);
				}
			}
		}
	}

	/**
	 * Maps surface coordinates to a point: (i / width, j / height) gives grid point (i, j), and
	 * values up to 1 land on the last column or row.
	 */
	public Point toUserSpace(float u, float v) {
		int i = Math.min(width - 1, Math.round(u * width));
		int j = Math.min(height - 1, Math.round(v * height));
		return new Point(Math.round(c[j][i]), Math.round(d[j][i]));
	}

	public void translate(int dx, int dy) {
		translate0(dx, dy);
		init();
	}

	public void translatePoint(PointID point, int dx, int dy) {
		translatePoint0(point, dx, dy);
		init();
	}

	protected abstract void translate0(int dx, int dy);

	protected abstract void translateEdge0(EdgeID edge, int dx, int dy);

	protected abstract void translatePoint0(PointID point, int dx, int dy);

	/**
	 * Linear map of x from x0..x1 onto v0..v1.
	 */
	protected static float interpolate(float x, float x0, float x1, float v0, float v1) {
		return v0 + (x - x0) * (v1 - v0) / (x1 - x0);
	}
}
