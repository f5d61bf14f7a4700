/*
 * Tile cache that keeps every tile owned by one TiledImage: flush drops all other tiles, and the
 * remove methods skip null arguments and anything owned by that image.
 */
package com.cytania.reader.pro.image;

import java.util.Enumeration;

class ExternalTileCache extends TileCache {
	final TiledImage tiledImage;

	ExternalTileCache(TiledImage tiledImage) {
		this.tiledImage = tiledImage;
	}

	@Override
	public void flush() {
		for (Enumeration<TileInfo> eti = tiles.elements(); eti.hasMoreElements();) {
			TileInfo ti = eti.nextElement();
			// Only tiles of other owners are removed here; tiles of tiledImage survive a flush.
			if (!(ti.getOwner() == tiledImage)) {
				remove(ti);
			}
		}
	}

	@Override
	public void removeAll(TiledImage owner, int level) {
		// A request for tiledImage itself is ignored, so its tiles stay cached at every level.
		if (owner != null && owner != tiledImage)
			super.removeAll(owner, level);
	}

	@Override
	public void remove(TileSource owner) {
		if (owner != null && owner != tiledImage)
			super.remove(owner);
	}

	@Override
	public void remove(TileInfo tile) {
		if (tile != null && tile.getOwner() != tiledImage)
			super.remove(tile);
	}

}
