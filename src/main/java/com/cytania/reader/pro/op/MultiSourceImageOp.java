/*
 * Base for ops that combine several tiled images tile by tile. Sources are kept in registration
 * order, and each output tile requests the tile at the same position from every source. Subclasses
 * then pick a given source's tile out of the delivered array by its owner.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

import java.util.ArrayList;

public abstract class MultiSourceImageOp extends TiledImageOp {

	ArrayList<TiledImage> sources = new ArrayList<TiledImage>();

	public MultiSourceImageOp(TiledImage parent, ColorInfo newColorInfo) {
		super(parent, newColorInfo);
		registerSource(this.parent);
	}

	public MultiSourceImageOp(TiledImage parent, ImageBounds newBounds) {
		super(parent, newBounds);
		registerSource(this.parent);
	}

	public MultiSourceImageOp(TiledImage parent) {
		super(parent);
		registerSource(this.parent);
	}

	/**
	 * Registers no source, unlike the other constructors, which register the parent.
	 */
	public MultiSourceImageOp(TileInfo[][] info, ColorInfo colorInfo) {
		super(info, colorInfo);
	}

	/**
	 * Null is ignored, and the same image added twice is listed twice and so requested twice.
	 */
	protected void registerSource(TiledImage a) {
		if (a != null) {
			sources.add(a);
		}
	}

	/**
	 * Returns the first non-null tile whose owner is the given image by identity, or null when
	 * none matches.
	 */
	protected TileInfo getTile(TileInfo[] tiles, TiledImage source) {
		for (int i = 0; i < tiles.length; i++) {
			TileInfo tile = tiles[i];
			if (tile == null) {
				continue;
			}
			if (tile.getOwner() == source) {
				return tile;
			}
		}
		return null;
	}

	@Override
	public TiledImage[] getSources() {
		TiledImage[] all = new TiledImage[sources.size()];
		sources.toArray(all);
		return all;
	}

	@Override
	public TileIndex[] getRequiredTiles(int x, int y) {
		TiledImage[] sources = getSources();
		TileIndex[] tiles = new TileIndex[sources.length];
		for (int i = 0; i < tiles.length; i++) {
			tiles[i] = new TileIndex(sources[i], x, y);
		}
		return tiles;
	}

}
