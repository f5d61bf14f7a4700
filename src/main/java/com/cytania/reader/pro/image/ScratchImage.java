/*
 * Tiled image whose tiles are not read from anywhere but created on first request. Each new tile
 * is optionally filled with one pixel value and kept in an ExternalTileCache that the image
 * installs for itself.
 */
package com.cytania.reader.pro.image;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.decoder.ImageBounds;

public class ScratchImage extends TiledImage {
	/**
	 * Pixel value written into every pixel of each new tile; null leaves new tiles as
	 * createEmptyTile returns them.
	 */
	int[] fillPixel;
	
	public ScratchImage(ImageBounds bounds, ColorInfo ci) {
		this(bounds, ci, null);
	}
	
	public ScratchImage(ImageBounds bounds, ColorInfo ci, int[] fillPixel) {
		this.imageBounds = bounds;
		this.colorInfo = ci;
		this.fillPixel = fillPixel;
		TileCache cache = new ExternalTileCache(this);
		setTileCache(cache);
	}
	
	@Override
	public TileInfo getTile(int tx, int ty) {
		boolean debug = TileSource.debugEnabled;
		// Tile indices outside the bounds' tile range, which includes both min and max, yield null
		// rather than a tile.
		if (tx < imageBounds.minTileX || ty < imageBounds.minTileY || tx > imageBounds.maxTileX || ty > imageBounds.maxTileY) {
			return null;
		}
		TileInfo tile = peekTile(tx, ty);
		if (tile == null) {
			tile = createEmptyTile(tx, ty);
			if (fillPixel != null) {
				for (int y = 0; !debug && y < tile.height; y++) {
					for (int x = 0; !debug && x < tile.width; x++) {
						tile.setPixel(x, y, fillPixel);
					}
				}
			}
			// Returns putTile's result, which the caller receives in place of the local tile
			// object.
			return putTile(tile, tx, ty);
		} else {
			return tile;
		}
	}
}
