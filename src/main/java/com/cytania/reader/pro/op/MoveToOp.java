/*
 * Shifts a tiled image to a new origin without changing its pixels. The constructor moves the
 * parent's bounds and records the move in two forms. The pixel offset finds, for each output tile,
 * the parent tiles that cover it. The whole-tile offset renumbers those parent tiles before they
 * are combined into one composite output tile.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

import java.util.ArrayList;

public class MoveToOp extends TiledImageOp {

	int tileOffsetX;
	int tileOffsetY;
	int offsetX;
	int offsetY;

	public MoveToOp(final TiledImage image, int newX, int newY) {
		super(image, (ImageBounds) image.getImageBounds().moveTo(newX, newY));
		// Whole-tile part of the move: the new grid's first tile less the source's. For example,
		// x 40 moved to newX 300 with tileWidth 256 gives 1.
		this.tileOffsetX = imageBounds.minTileX - image.getImageBounds().minTileX;
		this.tileOffsetY = imageBounds.minTileY - image.getImageBounds().minTileY;
		// Pixel offset from this op's coordinates back to the parent's: x 40 moved to newX 300
		// gives -260, so an area starting at 300 maps back to 40.
		this.offsetX = image.getImageBounds().x - newX;
		this.offsetY = image.getImageBounds().y - newY;
	}

	@Override
	protected TileInfo processTile(TileInfo tile, int x, int y) {
		return TileInfo.createTileInfo(this, tile, x, y, 2);
	}

	@Override
	public TileIndex[] getRequiredTiles(int x, int y) {
		IRectangle tileArea = imageBounds.tileToArea(x, y);
		tileArea = tileArea.move(offsetX, offsetY);
		ImageBounds bnd = parent.getImageBounds();

		// These are the parent tile columns spanned by the mapped area. When the end index comes
		// out below the start while the start lies inside the parent grid, the range runs to the
		// parent's last column, and rows below are handled the same way.
		int minTx = bnd.txFromX(tileArea.x);
		int maxTx = bnd.txFromX(tileArea.x + tileArea.width);
		if (maxTx < minTx && minTx >= bnd.minTileX) {
			maxTx = bnd.maxTileX;
		}
		int minTy = bnd.tyFromY(tileArea.y);
		int maxTy = bnd.tyFromY(tileArea.y + tileArea.height);
		if (maxTy < minTy && minTy >= bnd.minTileY) {
			maxTy = bnd.maxTileY;
		}
		ArrayList<TileIndex> l = new ArrayList<TileIndex>();
		for (int i = minTy; i <= maxTy; i++) {
			for (int j = minTx; j <= maxTx; j++) {
				l.add(new TileIndex(this.parent, j, i));
			}
		}
		return l.toArray(new TileIndex[l.size()]);
	}

	@Override
	public TileInfo createTile(TileInfo[] tiles, int x, int y) {
		TileInfo[] newTiles = shiftTiles(tiles);
		return new CompositeTile(this, colorInfo, newTiles, imageBounds.tileWidth, imageBounds.tileHeight, x, y,
				imageBounds.getTileStartX(x), imageBounds.getTileStartY(y));
	}

	/**
	 * Renumbers each parent tile by the whole-tile offset. Every element must be non-null, since
	 * its tx and ty are read directly.
	 */
	private TileInfo[] shiftTiles(TileInfo[] tiles) {
		TileInfo[] newTiles = new TileInfo[tiles.length];
		for (int i = 0; i < newTiles.length; i++) {
			newTiles[i] = TileInfo.createTileInfo(this, tiles[i], tiles[i].tx + tileOffsetX, tiles[i].ty + tileOffsetY,
					2);
		}
		return newTiles;
	}
}
