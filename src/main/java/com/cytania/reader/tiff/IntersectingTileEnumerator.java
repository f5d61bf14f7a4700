package com.cytania.reader.tiff;

import com.cytania.java.geom.IRectangle;

import java.util.Enumeration;

/**
 * Enumerates, one tile ahead, the tiles of a TiledGraphics whose bounds intersect a rectangle,
 * keeping tile index order.
 */
class IntersectingTileEnumerator implements Enumeration<GraphicsTile> {
    final TiledGraphics outer;

	int index = 0;
	GraphicsTile nextTile;
	IRectangle area;

	protected IntersectingTileEnumerator(TiledGraphics outer, IRectangle area) {
        this.outer = outer;
		this.area = area;
		this.nextTile = computeNextTile();
	}

	/**
	 * Advances index past non-matching tiles; returns null once index reaches tcount.
	 */
	GraphicsTile computeNextTile() {
		if (index >= outer.tcount) {
			return null;
		}
		GraphicsTile tile = outer.getTile(index++);

		if (tile.getBounds().intersects(area)) {
			return tile;
		}
		
		while(index < outer.tcount) {
			tile = outer.getTile(index++);
			while(tile.getBounds().intersects(area)) {
				return tile;
			}
		}
		return null;
	}
	
	public boolean hasMoreElements() {
		return nextTile != null;
	}

	public GraphicsTile nextElement() {
		GraphicsTile tmp = nextTile;
		nextTile = computeNextTile();
		return tmp;

	}
}
