/*
 * Surface backed by one axis-aligned rectangle copied at construction; its shape is that rectangle
 * and translation moves its origin.
 */
package com.cytania.xform;

import java.awt.Rectangle;
import java.awt.Shape;

public class RectangularSurface extends Surface2D {
	Rectangle rectangle;

	public RectangularSurface(Rectangle r) {
		rectangle = new Rectangle(r);
		init();
	}

	@Override
	public int getHeight() {
		return rectangle.height;
	}

	@Override
	public int getMaxX(int index) {
		// Inclusive last column, ignoring index: x 10 with width 5 gives 14.
		return rectangle.x + rectangle.width - 1;
	}

	@Override
	public int getMaxY(int index) {
		return rectangle.y + rectangle.height - 1;
	}

	@Override
	public int getMinX(int index) {
		return rectangle.x;
	}

	@Override
	public int getMinY(int index) {
		return rectangle.y;
	}

	@Override
	public int getWidth() {
		return rectangle.width;
	}

	@Override
	public Shape getShape() {
		// Returns a copy so callers cannot change the stored rectangle.
		return new Rectangle(rectangle);
	}

	@Override
	protected void translate0(int x, int y) {
		rectangle.x += x;
		rectangle.y += y;
	}

	@Override
	protected void translateEdge0(Surface2D.EdgeID edge, int dx, int dy) {
	}

	@Override
	protected void translatePoint0(Surface2D.PointID pointID, int dx, int dy) {
	}
}
