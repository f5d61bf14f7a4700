/*
 * Abstract source of image tiles. Subclasses supply tiles, bounds, cache and color information.
 * The helpers here turn pixel coordinates into tile indices using the tile size and tile offset
 * from ImageBounds. checkRecT clamps the results to the image's tile range.
 */
package com.cytania.reader.pro.image;

import com.cytania.java.geom.IPoint;
import com.cytania.java.geom.IRectangle;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.decoder.ImageBounds;

public abstract class TileSource {
	public static boolean debugEnabled = false;

	abstract public TileInfo getTile(int tileX, int tileY);

	abstract public TileInfo getArea(int x, int y, int width, int height);

	abstract public TileInfo peekTile(int tileX, int tileY);

	abstract public TileSource getParent();

	abstract public void requestTiles(TileListener sink, IPoint[] tiles);

	abstract public ImageBounds getImageBounds();

	abstract public TileCache getTileCache();

	abstract public ColorInfo getColorInfo();

	public final TileInfo getTileForPoint(int x, int y) {
		ImageBounds ib = getImageBounds();
		// floorDiv rounds toward negative infinity. Example: tileWidth 256, offset 0 and x = -1
		// give tile -1, not 0.
		return getTile(Math.floorDiv(x - ib.tileOffsetX, ib.tileWidth), Math.floorDiv(y - ib.tileOffsetY, ib.tileHeight));
	}

	public final IRectangle tileToArea(TileInfo tile) {
		ImageBounds ib = getImageBounds();
		return ib.tileToArea(tile.tx, tile.ty);
	}

	public IRectangle getEnclosingTiles(IRectangle r) {
		return getEnclosingTiles(r, true);
	}

	public IRectangle getEnclosingTiles(IRectangle r, boolean fixEdges) {
		ImageBounds ib = getImageBounds();
		// Covers every tile that the rectangle touches. Example: r.x 300 and r.x2 700 with
		// tileWidth 256 give tiles 1 to 2.
		int x = Math.floorDiv(r.x - ib.tileOffsetX, ib.tileWidth);
		int y = Math.floorDiv(r.y - ib.tileOffsetY, ib.tileHeight);
		int wx2 = Math.floorDiv(r.x2 - ib.tileOffsetX, ib.tileWidth);
		int wy2 = Math.floorDiv(r.y2 - ib.tileOffsetY, ib.tileHeight);
		// Without fixEdges, the indices may fall outside the image's tile range.
		if (fixEdges)
			return checkRecT(x, y, wx2, wy2);
		else
			return new IRectangle(new IPoint(x, y), new IPoint(wx2, wy2));

	}

	/**
	 * 
	 * @param r
	 *            rectangle in pixel coordinates
	 * @param fixEdges
	 *            if true, a partially covered last tile column is counted
	 * @return enclosed tiles, clamped to the image's tile range
	 */
	protected IRectangle getEnclosedTiles(IRectangle r, boolean fixEdges) {
		ImageBounds ib = getImageBounds();
		// Rounds up to the first tile starting at or after r.x. Example: (300 + 255) / 256 = 2.
		// The tile offset is not applied here.
		int x = (r.x + ib.tileWidth - 1) / ib.tileWidth;
		int y = (r.y + ib.tileHeight - 1) / ib.tileHeight;
		// fixEdges rounds the width up. Example: width 600 gives 855 / 256 = 3 tiles, or 2 without
		// it. The height always rounds down.
		int w2 = fixEdges ? ib.tileWidth - 1 : 0;
		int w = (r.width + w2) / ib.tileWidth;
		int h = (r.height) / ib.tileHeight;
		IRectangle rr = new IRectangle(x, y, w, h);
		return checkRecT(rr.x, rr.y, rr.x2, rr.y2);
	}

	protected final IRectangle checkRecT(int x0, int y0, int x1, int y1) {
		ImageBounds ib = getImageBounds();
		// Each corner is clamped on its own; nothing here ensures x0 ≤ x1 or y0 ≤ y1.
		x0 = Math.max(x0, ib.minTileX);
		y0 = Math.max(y0, ib.minTileY);
		x1 = Math.min(x1, ib.maxTileX);
		y1 = Math.min(y1, ib.maxTileY);
		return new IRectangle(new IPoint(x0, y0), new IPoint(x1, y1));
	}
}
