/*
 * Models a four-sided patch whose sides are cubic Bézier curves sharing twelve control points,
 * four of them corners. Constructors fill the points, either spaced along a rectangle's sides or
 * copied from arrays, and then call init. init rebuilds the closed outline path, sizes the sample
 * arrays from the bounds, samples each edge curve and recomputes the transform. setEdge,
 * setEdgePoints and copy all end in init, so the path follows the points, while the translate
 * hooks only move points.
 */
package com.cytania.xform;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public class QubicBezierSurface extends Surface2D {
	/**
	 * Each row holds one edge's points as 1-based indices (start corner, two inner points, end
	 * corner), so every lookup subtracts 1; corners 1, 4, 7 and 10 sit in two rows, and opposite
	 * rows run the same way (1→4 with 10→7, 4→7 with 1→10).
	 */
	private static int[][] edgePointIndices = { { 1, 2, 3, 4 }, { 4, 5, 6, 7 }, { 10, 9, 8, 7 }, { 1, 12, 11, 10 } };

	/**
	 * Twelve entries, indexed 0 to 11; translate0 and init read exactly that many.
	 */
	private int[] xCoords = new int[12];
	private int[] yCoords = new int[12];

	private GeneralPath path;

	public QubicBezierSurface(RectangularSurface rs) {
		this(rs.rectangle);
	}

	public QubicBezierSurface(Rectangle r) {
		// Left and right edges are set first because the top and bottom blocks copy their corner y
		// values; inner points use integer thirds, e.g. height 60 gives y offsets 20 and 40.
		int idLeft[] = edgePointIndices[EdgeID.LEFT.ordinal()];
		// left
		xCoords[idLeft[0] - 1] = r.x;
		yCoords[idLeft[0] - 1] = r.y;

		xCoords[idLeft[3] - 1] = r.x;
		yCoords[idLeft[3] - 1] = r.y + r.height;

		xCoords[idLeft[1] - 1] = r.x;
		yCoords[idLeft[1] - 1] = r.y + r.height / 3;

		xCoords[idLeft[2] - 1] = r.x;
		yCoords[idLeft[2] - 1] = r.y + r.height * 2 / 3;

		// right
		int[] idRight = edgePointIndices[EdgeID.RIGHT.ordinal()];

		xCoords[idRight[0] - 1] = r.x + r.width;
		yCoords[idRight[0] - 1] = r.y;

		xCoords[idRight[3] - 1] = r.x + r.width;
		yCoords[idRight[3] - 1] = r.y + r.height;

		xCoords[idRight[2] - 1] = r.x + r.width;
		yCoords[idRight[2] - 1] = r.y + r.height * 2 / 3;

		xCoords[idRight[1] - 1] = r.x + r.width;
		yCoords[idRight[1] - 1] = r.y + r.height / 3;

		// top
		int[] idTop = edgePointIndices[EdgeID.TOP.ordinal()];

		xCoords[idTop[2] - 1] = r.x + r.width * 2 / 3;
		yCoords[idTop[2] - 1] = yCoords[idTop[0] - 1];

		xCoords[idTop[1] - 1] = r.x + r.width / 3;
		yCoords[idTop[1] - 1] = yCoords[idTop[0] - 1];

		// bottom
		int[] idBot = edgePointIndices[EdgeID.BOTTOM.ordinal()];

		xCoords[idBot[2] - 1] = r.x + r.width * 2 / 3;
		yCoords[idBot[2] - 1] = yCoords[idBot[0] - 1];

		xCoords[idBot[1] - 1] = r.x + r.width / 3;
		yCoords[idBot[1] - 1] = yCoords[idBot[0] - 1];

		init();
	}

	public QubicBezierSurface(int[] xCoords, int[] yCoords) {
		this.xCoords = xCoords.clone();
		this.yCoords = yCoords.clone();
		init();
	}

	/**
	 * Shifts the cloned points by (transx, transy) before the final init builds the path.
	 */
	public QubicBezierSurface(int transx, int transy, int[] xCoords, int[] yCoords) {
		this.xCoords = xCoords.clone();
		this.yCoords = yCoords.clone();
		translate(transx, transy);
		init();
	}

	public int getX(int index) {
		return xCoords[index];
	}

	public int getY(int index) {
		return yCoords[index];
	}

	public GeneralPath getPath() {
		return path;
	}

	public void drawControlPoints(Graphics2D g, Color c) {
		g.setColor(c);
		for (int i = 0; i < xCoords.length; i++) {
			g.fillOval(xCoords[i] - 2, yCoords[i] - 2, 5, 5);
		}
	}

	/**
	 * Besides the four dots, draws a line from each corner to its neighbouring inner point,
	 * showing the curve's tangent handles.
	 */
	public void drawControlPoints(EdgeID edge, Graphics2D g, Color c) {
		g.setColor(c);
		int[] points = edgePointIndices[edge.ordinal()];

		for (int i = 0; i < points.length; i++) {
			g.fillOval(xCoords[points[i] - 1] - 2, yCoords[points[i] - 1] - 2, 5, 5);
		}

		// draw connecting lines
		g.drawLine(xCoords[points[0] - 1], yCoords[points[0] - 1], xCoords[points[1] - 1], yCoords[points[1] - 1]);
		g.drawLine(xCoords[points[2] - 1], yCoords[points[2] - 1], xCoords[points[3] - 1], yCoords[points[3] - 1]);
	}

	/**
	 * Colors are indexed by edge ordinal; a corner belongs to two edges, so the edge drawn later
	 * repaints it.
	 */
	public void drawControlPoints(Graphics2D g, Color colors[]) {
		for (EdgeID edge : EdgeID.values()) {
			int[] points = edgePointIndices[edge.ordinal()];

			g.setColor(colors[edge.ordinal()]);
			for (int i = 0; i < points.length; i++) {
				g.fillOval(xCoords[points[i] - 1] - 2, yCoords[points[i] - 1] - 2, 5, 5);
			}
		}

	}

	@Override
	protected void init() {
		path = new GeneralPath();
		path.moveTo(xCoords[0], yCoords[0]);
		path.curveTo(xCoords[1], yCoords[1], xCoords[2], yCoords[2], xCoords[3], yCoords[3]);
		path.curveTo(xCoords[4], yCoords[4], xCoords[5], yCoords[5], xCoords[6], yCoords[6]);
		path.curveTo(xCoords[7], yCoords[7], xCoords[8], yCoords[8], xCoords[9], yCoords[9]);
		path.curveTo(xCoords[10], yCoords[10], xCoords[11], yCoords[11], xCoords[0], yCoords[0]);
		initStructures();
		// The TOP curve fills the bottom sample arrays and the BOTTOM curve fills the top ones.
		sampleEdge(bottom[0], bottom[1], EdgeID.TOP);
		sampleEdge(top[0], top[1], EdgeID.BOTTOM);
		sampleEdge(left[0], left[1], EdgeID.LEFT);
		sampleEdge(right[0], right[1], EdgeID.RIGHT);
		computeUserSpaceTransform();
	}

	/**
	 * Passes each coordinate to interpolate against the corner-to-corner range on the running axis
	 * and, on the cross axis, a range starting at the start corner with the same span, so both
	 * axes share one scale; e.g. a left edge from (10,20) to (10,80) uses y 20..80 and x 10..70.
	 */
	private Point2D[] edgePoints(EdgeID edge) {
		Point2D[] pts = new Point2D[4];
		int[] points = edgePointIndices[edge.ordinal()];
		float[] xs = { xCoords[points[0] - 1], xCoords[points[1] - 1], xCoords[points[2] - 1], xCoords[points[3] - 1] };
		float[] ys = { yCoords[points[0] - 1], yCoords[points[1] - 1], yCoords[points[2] - 1], yCoords[points[3] - 1] };

		float x1 = xs[0];
		float x2 = xs[3];

		float y1 = ys[0];
		float y2 = ys[3];

		switch (edge) {
			case LEFT:
			case RIGHT:
				for (int i = 0; i < 4; i++) {
					float xp = xs[i];
					float yp = ys[i];
					float newx = interpolate(xp, x1, x1 + y2 - y1, 0, 1);
					float newy = interpolate(yp, y1, y2, 0, 1);
					pts[i] = new Point2D.Float(newx, newy);
				}
				break;
			case BOTTOM:
			case TOP:
				for (int i = 0; i < 4; i++) {
					float xp = xs[i];
					float yp = ys[i];
					float newx = interpolate(xp, x1, x2, 0, 1);
					float newy = interpolate(yp, y1, y1 + x2 - x1, 0, 1);
					pts[i] = new Point2D.Float(newx, newy);
				}
				break;
			default:
		}
		return pts;
	}

	/**
	 * Reverses edgePoints against this surface's own corners for the edge and writes only the two
	 * inner points, rounded, so corners stay fixed; points needs at least three entries.
	 */
	void setEdgePoints(EdgeID edge, Point2D[] points) {
		int[] pnts = edgePointIndices[edge.ordinal()];
		float[] xs = { xCoords[pnts[0] - 1], xCoords[pnts[1] - 1], xCoords[pnts[2] - 1], xCoords[pnts[3] - 1] };
		float[] ys = { yCoords[pnts[0] - 1], yCoords[pnts[1] - 1], yCoords[pnts[2] - 1], yCoords[pnts[3] - 1] };

		float x1 = xs[0];
		float x2 = xs[3];

		float y1 = ys[0];
		float y2 = ys[3];

		switch (edge) {
			case BOTTOM:
			case TOP:
				for (int i = 1; i < 3; i++) {
					float xp = (float) points[i].getX();
					float yp = (float) points[i].getY();
					int newx = Math.round(interpolate(xp, 0, 1, x1, x2));
					int newy = Math.round(y1 + interpolate(yp, 0, 1, 0, x2 - x1));
					xCoords[pnts[i] - 1] = newx;
					yCoords[pnts[i] - 1] = newy;
				}
				break;
			case LEFT:
			case RIGHT:
				for (int i = 1; i < 3; i++) {
					float xp = (float) points[i].getX();
					float yp = (float) points[i].getY();
					int newx = Math.round(x1 + interpolate(xp, 0, 1, 0, y2 - y1));
					int newy = Math.round(interpolate(yp, 0, 1, y1, y2));
					xCoords[pnts[i] - 1] = newx;
					yCoords[pnts[i] - 1] = newy;
				}
				break;
			default:
		}
		init();
	}

	/**
	 * Moves an edge's shape onto an edge of the same orientation by normalizing against the source
	 * corners and rebuilding against the destination corners; mixing vertical and horizontal edges
	 * throws IllegalArgumentException.
	 */
	public void copy(QubicBezierSurface src, EdgeID src_edge, EdgeID dst_edge) {
		switch (src_edge) {
			case LEFT:
			case RIGHT:
				switch (dst_edge) {
					case TOP:
					case BOTTOM:
						throw new IllegalArgumentException();
				}
				setEdgePoints(dst_edge, src.edgePoints(src_edge));
				return;

			case TOP:
			case BOTTOM:
				switch (dst_edge) {
					case LEFT:
					case RIGHT:
						throw new IllegalArgumentException();
				}
				setEdgePoints(dst_edge, src.edgePoints(src_edge));
				return;

		}
		// Reached only when src_edge matches none of the four cases above.
		setEdgePoints(dst_edge, src.edgePoints(src_edge));
	}

	public Point[] getEdge(Surface2D.EdgeID edge) {
		int[] pnts = edgePointIndices[edge.ordinal()];
		Point[] pp = new Point[4];
		for (int i = 0; i < 4; i++) {
			pp[i] = new Point(xCoords[pnts[i] - 1], yCoords[pnts[i] - 1]);
		}
		return pp;
	}

	/**
	 * Writes corners as well, so both neighbouring edges' end points move; pp needs at least four
	 * entries.
	 */
	public void setEdge(Surface2D.EdgeID edge, Point[] pp) {
		int[] pnts = edgePointIndices[edge.ordinal()];
		for (int i = 0; i < 4; i++) {
			xCoords[pnts[i] - 1] = pp[i].x;
			yCoords[pnts[i] - 1] = pp[i].y;
		}
		init();
	}

	/**
	 * initialize data structures for this shape.
	 */
	@Override
	protected void initStructures() {
		Rectangle bounds = getBounds();

		// Using the larger bounds side for both dimensions gives every edge sample array the same
		// length.
		int len = Math.max(bounds.width, bounds.height);

		width = len;
		height = len;

		bottom = new float[2][width];
		top = new float[2][width];
		left = new float[2][height];
		right = new float[2][height];

		c = new float[height][width];
		d = new float[height][width];

		a = bounds.x;
		b = bounds.y;
	}

	private void sampleEdge(float[] xs, float[] ys, EdgeID edge) {
		int[] points = edgePointIndices[edge.ordinal()];
		evaluateBezier(xs, xCoords[points[0] - 1], xCoords[points[1] - 1], xCoords[points[2] - 1], xCoords[points[3] - 1]);
		evaluateBezier(ys, yCoords[points[0] - 1], yCoords[points[1] - 1], yCoords[points[2] - 1], yCoords[points[3] - 1]);
	}

	/**
	 * Uses Bernstein weights at t = i / length, so t never reaches 1 and the last sample stops
	 * short of p4; e.g. length 4 samples t = 0, 0.25, 0.5, 0.75.
	 */
	private void evaluateBezier(float[] arr, int p1, int p2, int p3, int p4) {
		float width = arr.length;

		for (int i = 0; i < arr.length; i++) {
			float t = i / width;
			float u = 1 - t;
			float b1 = u * u * u;
			float b2 = 3 * t * u * u;
			float b3 = 3 * t * t * u;
			float b4 = t * t * t;

			arr[i] = b1 * p1 + b2 * p2 + b3 * p3 + b4 * p4;
		}
	}

	@Override
	public Shape getShape() {
		return path;
	}

	@Override
	protected void translate0(int x, int y) {
		// The path and samples change only when init runs.
		for (int i = 0; i < 12; i++) {
			xCoords[i] += x;
			yCoords[i] += y;
		}
	}

	@Override
	protected void translateEdge0(Surface2D.EdgeID edge, int dx, int dy) {
		// Corners move too, dragging the ends of both adjacent edges.
		int[] idEdge = edgePointIndices[edge.ordinal()];
		for (int i = 0; i < 4; i++) {
			xCoords[idEdge[i] - 1] += dx;
			yCoords[idEdge[i] - 1] += dy;
		}
	}

	@Override
	protected void translatePoint0(Surface2D.PointID pointID, int dx, int dy) {
	}
}
