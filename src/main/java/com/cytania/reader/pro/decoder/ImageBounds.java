/*
 * An image rectangle paired with a tile grid: the constructor works out which tile columns and
 * rows cover the rectangle and how far its origin sits inside the first tile. The tile methods
 * turn tile indices into pixel areas, widened by optional insets. Inherited geometric operations
 * return new bounds that keep the tile size, swap it on rotation, or shrink it to the result when
 * cropping or intersecting.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.java.geom.IRectangle;
import com.cytania.java.geom.Insets;

public class ImageBounds extends IRectangle {

    public final int tileWidth;
    public final int tileHeight;
    public final int minTileX;
    public final int minTileY;
    public final int maxTileX;
    public final int maxTileY;
    public final int tileOffsetX;
    public final int tileOffsetY;
    public final Insets tileInsets;

    public ImageBounds(ImageBounds other) {
        this(other.x, other.y, other.width, other.height, other.tileWidth, other.tileHeight, other.tileInsets);
    }

    public ImageBounds(IRectangle rect, int tileWidth, int tileHeight) {
        this(rect.x, rect.y, rect.width, rect.height, tileWidth, tileHeight);
    }

    public ImageBounds(int x, int y, int width, int height, int tileWidth, int tileHeight) {
        this(x, y, width, height, tileWidth, tileHeight, new Insets(0, 0, 0, 0));
    }

    public ImageBounds(int x, int y, int width, int height, int tileWidth, int tileHeight, Insets tileInsets) {
        super(x, y, width, height);
        this.tileInsets = tileInsets;
        final int tw = this.tileWidth = tileWidth;
        final int th = this.tileHeight = tileHeight;
        minTileX = x / tw;
        minTileY = y / th;
        // For non-negative x this is x modulo the tile width; for example, x=300 with tw=256 gives
        // minTileX 1 and an offset of 44.
        tileOffsetX = x - (x / tw) * tw;
        tileOffsetY = y - (y / th) * th;
        // Ceiling division of the tile-aligned right edge gives the last covered column; with
        // x=300, width=300 and tw=256 it gives (256+300+255)/256-1 = 2, the tile holding pixel
        // 599.
        maxTileX = (x - tileOffsetX + width + tw - 1) / tw - 1;
        maxTileY = (y - tileOffsetY + height + th - 1) / th - 1;
    }

    public IRectangle tileToArea(int tx, int ty) {
        int x = getTileStartX(tx);
        int y = getTileStartY(ty);
        // The area grows by the insets' width and height, so neighbouring areas overlap whenever
        // the insets are non-zero.
        return new IRectangle(x, y, tileWidth + tileInsets.width, tileHeight + tileInsets.height);
    }

    public int getTileStartX(int tx) {
        // The start is shifted by the origin offset and pulled left by the left inset.
        return tx * tileWidth - tileInsets.left + tileOffsetX;
    }

    public int getTileStartY(int ty) {
        return ty * tileHeight - tileInsets.top + tileOffsetY;
    }

    public int txFromX(int x) {
        for (int tx = minTileX; tx <= maxTileX; tx++) {
            // This is a linear scan that returns the first column whose end lies past x, or -1
            // when x is at or beyond the last column's end.
            if (getTileStartX(tx) + tileWidth > x) {
                return tx;
            }
        }
        return -1;
    }

    public int tyFromY(int y) {
        for (int ty = minTileY; ty <= maxTileY; ty++) {
            if (getTileStartY(ty) + tileHeight > y) {
                return ty;
            }
        }
        return -1;
    }

    @Override
    public IRectangle rotate() {
        // The new bounds start with zero insets, because this constructor passes empty insets.
        return new ImageBounds(super.rotate(), tileHeight, tileWidth);
    }

    @Override
    public IRectangle move(int dx, int dy) {
        return new ImageBounds(super.move(dx, dy), tileWidth, tileHeight);
    }

    @Override
    public IRectangle crop(IRectangle r) {
        IRectangle cropped = super.crop(r);
        // The tile size is clamped so that a result smaller than one tile is treated as a single
        // tile.
        return new ImageBounds(cropped, Math.min(cropped.width, tileWidth), Math.min(cropped.height, tileHeight));
    }

    @Override
    public IRectangle moveTo(int x, int y) {
        return new ImageBounds(super.moveTo(x, y), tileWidth, tileHeight);
    }

    @Override
    public IRectangle intersection(IRectangle r) {
        IRectangle inters = super.intersection(r);
        return new ImageBounds(inters, Math.min(inters.width, tileWidth), Math.min(inters.height, tileHeight));
    }

    @Override
    public IRectangle union(IRectangle r1) {
        return new ImageBounds(super.union(r1), tileWidth, tileHeight);
    }

    public ImageBounds addInsets(Insets insets) {
        // Insets add up across repeated calls, while the rectangle and tile size stay the same.
        return new ImageBounds(x, y, width, height, tileWidth, tileHeight, tileInsets.add(insets));
    }
}
