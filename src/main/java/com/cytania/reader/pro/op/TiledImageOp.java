/*
 * Base for images whose tiles are computed lazily from a parent image's tiles. getTile returns a
 * cached tile or finds the parent tiles covering this tile's area, fetches them, passes them to
 * the subclass's createTile and caches the result. The helpers build lists or grids of tile
 * indexes over rectangles in tile coordinates and fetch tiles through each index's owner.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.IRectangle;
import com.cytania.java.geom.Insets;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TileCache;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

import java.util.ArrayList;

public abstract class TiledImageOp extends TiledImage {
    public static int debugFlag;

    public TiledImageOp(TiledImage src) {
        super(src);
    }

    protected TiledImageOp(TiledImage src, ColorInfo colorInfo) {
        super(src, colorInfo);
    }

    protected TiledImageOp(TiledImage src, ImageBounds bounds) {
        super(src, bounds);
    }

    protected TiledImageOp(TiledImage src, ColorInfo colorInfo, ImageBounds bounds) {
        super(src, colorInfo, bounds);
    }

    public TiledImageOp(TileInfo[][] tiles, ColorInfo colorInfo) {
        super(tiles, colorInfo);
    }

    /**
     * Walks region in tile coordinates and places each tile by this image's tile start positions
     * and tile size. It keeps the tiles whose pixel rectangle intersects area, and the indexes
     * point at img, not at this image.
     */
    protected TileIndex[] getTileIndexes(TiledImage img, IRectangle region, IRectangle area) {
        ArrayList<TileIndex> list = new ArrayList<>();
        ImageBounds b = getImageBounds();

        for (int y = 0; y < region.height; y++) {
            for (int x = 0; x < region.width; x++) {
                IRectangle tileArea = new IRectangle(b.getTileStartX(region.x + x), b.getTileStartY(region.y
                        + y), b.tileWidth, b.tileHeight);
                if (area.intersects(tileArea)) {
                    list.add(new TileIndex(img, region.x + x, region.y + y));
                }
            }
        }

        TileIndex[] result = new TileIndex[list.size()];
        list.toArray(result);
        return result;
    }

    @Override
    public TileInfo getTile(int x, int y) {
        // Tile coordinates outside this image's tile range give null without touching any source.
        if (x >= this.imageBounds.minTileX && (y >= this.imageBounds.minTileY)
                && (x <= this.imageBounds.maxTileX) && y <= this.imageBounds.maxTileY) {
            TileInfo tile = peekTile(x, y);
            if (tile == null) {
                TileIndex[] requiredIndices = getRequiredTiles(x, y);
                TileInfo[] data = this.getTiles(requiredIndices);
                // If no source tile came back, nothing is created or cached and null is returned.
                if (data != null && data.length != 0) {
                    tile = this.createTile(data, x, y);
                }
                if (tile != null) {
                    this.putTile(tile, x, y);
                    // When the tile at column 0 of row y is made and releasing is enabled, the
                    // cache is asked to release this image's row y-1.
                    if (x == 0 && (canReleaseTiles)) {
                        TileCache cache = this.getTileCache();
                        if (cache != null) {
                            cache.removeAll(this, y - 1);
                        }
                    }
                }
            }
            return tile;
        }
        return null;
    }

    protected TileInfo createUnionTile(TileInfo[] data, int tx, int ty, Insets requiredInsets) {
        // Source tiles are reformatted before being merged into one tile at tx, ty, and the insets
        // are then set relative to this image.
        return TileInfo.createUnion(this.parent, this.reformat(data), tx, ty).setInsets(this,
                requiredInsets);
    }

    public TileIndex[] getRequiredTiles(int tx, int ty) {
        // This tile's pixel area is mapped to the range of parent tiles enclosing it, so one
        // output tile can depend on several parent tiles.
        return this.createTileIndexes(this.parent.getEnclosingTiles(this.imageBounds.tileToArea(tx, ty)));
    }

    protected TileIndex[] createTileIndexes(IRectangle region) {
        // The array is sized width*height but filled over x..x2 and y..y2 inclusive, so both must
        // describe the same cells. Indexes are row-major and point at the parent.
        TileIndex[] indexes = new TileIndex[region.width * region.height];
        int index = 0;

        for (int y = region.y; y <= region.y2; y++) {
            for (int x = region.x; x <= region.x2; x++) {
                indexes[index++] = new TileIndex(this.parent, x, y);
            }
        }
        return indexes;
    }

    public abstract TileInfo createTile(TileInfo[] infos, int tx, int ty);

    protected TileInfo[] getTiles(TileIndex[] tileIndexes) {
        // Null tiles are dropped, so the result can be shorter than tileIndexes and later
        // positions shift.
        ArrayList<TileInfo> tiles = new ArrayList<>(tileIndexes.length);

        for (int i = 0; i < tileIndexes.length; i++) {
            TileIndex tileIndex = tileIndexes[i];
            TileInfo ti = tileIndex.owner.getTile(tileIndex.tx, tileIndex.ty);
            if (ti != null) {
                tiles.add(ti);
            }
        }
        return tiles.toArray(new TileInfo[tiles.size()]);
    }

    protected TileIndex[][] createIndexes(IRectangle region, TiledImage image) {
        // The grid is indexed [y][x], relative to the region's corner.
        TileIndex[][] result = new TileIndex[region.height][region.width];

        for (int y = 0; y < region.height; y++) {
            for (int x = 0; x < region.width; x++) {
                result[y][x] = new TileIndex(image, region.x + x, region.y + y);
            }
        }
        return result;
    }

    protected TileInfo[][] getTiles(TileIndex[][] indexes) {
        int rows = indexes.length;
        // Requires at least one row. Positions are kept, with null where an index is null or its
        // owner returns null.
        int columns = indexes[0].length;
        TileInfo[][] tiles = new TileInfo[rows][columns];

        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                TileIndex ti = indexes[row][column];
                if (ti != null) {
                    tiles[row][column] = ti.owner.getTile(ti.tx, ti.ty);
                }
            }
        }
        return tiles;
    }

    protected void printCreateTile(int x, int y, long time) {
    }

    protected TileIndex[] getTileIndexes(IRectangle area) {
        TileIndex[] result = new TileIndex[area.width * area.height];
        int index = 0;

        for (int y = area.y; y <= area.y2; y++) {
            for (int x = area.x; x <= area.x2; x++) {
                result[index++] = new TileIndex(this.parent, x, y);
            }
        }
        return result;
    }
}
