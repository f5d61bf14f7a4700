package com.cytania.reader.pro.op;

/**
 * A recorded call on a rectangle: the base of the rectangle, oval and round-rectangle operations.
 */
abstract class RectOperation extends GraphicsOperation {
	final int x;
	final int y;
	final int width;
	final int height;

	RectOperation(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
