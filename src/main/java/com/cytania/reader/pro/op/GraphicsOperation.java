package com.cytania.reader.pro.op;

import com.cytania.java.geom.IRectangle;

import java.awt.Graphics2D;

/**
 * A recorded Graphics2D call. It is replayed in recording order on the graphics of each tile,
 * which work in image coordinates.
 */
abstract class GraphicsOperation extends GraphicsOperator {

	/**
	 * @return null: the operation is replayed on every tile
	 */
	@Override
	IRectangle computeBounds(Graphics2D g) {
		return null;
	}

	@Override
	void draw(GraphicsTile tile) {
		draw(tile.graphics2D, tile.x, tile.y);
	}

	/**
	 * Replays the operation on g, e.g. on the graphics that keeps the state of DeferredGraphics.
	 */
	void apply(Graphics2D g, int x, int y) {
		draw(g, x, y);
	}

	/**
	 * @param x left of the tile drawn on
	 * @param y top of the tile drawn on
	 */
	abstract void draw(Graphics2D g, int x, int y);
}
