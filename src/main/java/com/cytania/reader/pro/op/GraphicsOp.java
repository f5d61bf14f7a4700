/*
 * Draws queued GraphicsOperator commands onto tiles when those tiles are first requested. getTile
 * and createTile both lead to getOrCreateTile, which returns a cached tile if there is one.
 * Otherwise it wraps the parent's tile, or an empty tile when there is no parent, in a
 * GraphicsTile, applies the operators and caches the result. Operators must be added before tiles
 * are requested, because a cached tile is never drawn on again.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

import java.util.Enumeration;

public class GraphicsOp extends SingleSourceImageOp {
    public final DeferredGraphics graphics = new DeferredGraphics();

    public GraphicsOp(TiledImage src) {
        super(src);
    }

    @Override
    public TileInfo getTile(int tx, int ty) {
        return getOrCreateTile(tx, ty);
    }

    private void applyOperators(GraphicsTile tile) {
        IRectangle tileBounds = new IRectangle(tile.x, tile.y, tile.width, tile.height);
        for (Enumeration e = graphics.enumerateOps(); e.hasMoreElements(); ) {
            GraphicsOperator op = (GraphicsOperator) e.nextElement();
            IRectangle opBounds = op.computeBounds(tile.graphics2D);
            // A null bounds means the operator's extent is unknown, so it is drawn on every tile;
            // otherwise only tiles it overlaps receive it.
            if (opBounds == null || opBounds.intersects(tileBounds)) {
                op.draw(tile);
            }
        }
    }

    @Override
    public TileInfo createTile(TileInfo[] sourceInfos, int tx, int ty) {
        return getOrCreateTile(tx, ty);
    }

    public void add(GraphicsOperator operator) {
        graphics.ops.add(operator);
    }

    /**
     * The operators are applied before putTile, so a tile in the cache always has its drawing
     * complete.
     */
    protected GraphicsTile getOrCreateTile(int x, int y) {
        GraphicsTile tile = (GraphicsTile) peekTile(x, y);
        if (tile == null) {
            TileInfo source;
            if (parent != null) {
                source = parent.getTile(x, y);
            } else {
                source = createEmptyTile(x, y);
            }
            tile = new GraphicsTile(this, source, source.width, source.height, x, y, source.x, source.y);
            applyOperators(tile);
            putTile(tile, x, y);
        }
        return tile;
    }
}
