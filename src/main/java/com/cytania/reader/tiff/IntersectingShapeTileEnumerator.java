package com.cytania.reader.tiff;

import com.cytania.java.geom.IRectangle;

import java.awt.Shape;
import java.util.Enumeration;

/**
 * Lazily enumerates the tiles of a TiledGraphics, in index order, whose bounds intersect a given
 * Shape.
 */
class IntersectingShapeTileEnumerator implements Enumeration<GraphicsTile> {
    final TiledGraphics outer;

    protected IntersectingShapeTileEnumerator(TiledGraphics outer, Shape shape) {
        this.outer = outer;
        this.shape = shape;
        // shape is assigned first because computeNextTile reads it; index is already 0 from its
        // initializer.
        this.nextTile = computeNextTile();
    }

    int index = 0;
    GraphicsTile nextTile;
    Shape shape;

    /**
     * Looks ahead from index and returns the next intersecting tile, or null after the last tile;
     * index is left just past the tile returned.
     */
    GraphicsTile computeNextTile() {
        if (index >= outer.tcount) {
            return null;
        }
        GraphicsTile tile = outer.getTile(index++);
        IRectangle bounds = tile.getBounds();

        if (shape.intersects(bounds.x, bounds.y, bounds.width, bounds.height)) {
            return tile;
        }

        while (index < outer.tcount) {
            tile = outer.getTile(index++);
            bounds = tile.getBounds();
            while (shape.intersects(bounds.x, bounds.y, bounds.width, bounds.height)) {
                return tile;
            }
        }
        return null;
    }

    public boolean hasMoreElements() {
        return nextTile != null;
    }

    /**
     * Returns the prefetched tile and prefetches the following one, so it returns null once
     * exhausted.
     */
    public GraphicsTile nextElement() {
        GraphicsTile tmp = nextTile;
        nextTile = computeNextTile();
        return tmp;

    }

}
