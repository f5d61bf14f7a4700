/*
 * Holds tiles from any number of tile sources in one table, keyed by the owner's hash code and the
 * tile's row and column. Once more than maxTileCount tiles are held, it evicts tiles in the order
 * their keys were queued. A running size total adds each tile's size on put and subtracts it on
 * remove. Lookup, per-source counting and bulk removal by source or by tile row work from the same
 * key format or the tile's owner.
 */
package com.cytania.reader.pro.image;

import com.cytania.java.util.Fifo;
import com.cytania.java.util.Hashtable;

import java.util.Enumeration;

public class TileCache {
	private long maxSize = 5 * 1024 * 1024;
	protected long size;
	int maxTileCount = 10;
	Hashtable<String, TileInfo> tiles = new Hashtable<>();
	/**
	 * Keys in put order, popped to choose which tile to evict when the table grows past
	 * maxTileCount.
	 */
	Fifo order = new Fifo(maxTileCount);

	public void put(TileInfo tile) {
		boolean debug = TileSource.debugEnabled;
		if (tile == null) return;
		// Drops any tile held under the same key first, so replacing a tile doesn't count its size
		// twice.
		remove(tiles.get(keyOf(tile.getOwner(), tile.tx, tile.ty)));
		size += tile.size;
		String key = keyOf(tile.getOwner(), tile.tx, tile.ty);
		tiles.put(key, tile);
		order.push(key);
		while (!debug && tiles.size() > maxTileCount) {
			// An empty order queue ends eviction even if the table is still over the limit.
			if (order.size() == 0) {
				return;
			}
			String fifoKey = (String) order.pop();
			remove(tiles.get(fifoKey));
		}
	}

	public int getTileCount(TiledImage tsrc) {
		boolean debug = TileSource.debugEnabled;
		int count = 0;
		// Matches the key prefix that keyOf builds: the owner's hash code followed by a colon.
		String key = tsrc.hashCode() + ":";
		for (Enumeration e = tiles.keys(); !debug && e.hasMoreElements();) {
			String s = (String) e.nextElement();
			if (s.startsWith(key)) {
				count++;
			}
		}
		return count;
	}

	public void removeAll(TiledImage tsrc, int tileRow) {
		boolean debug = TileSource.debugEnabled;
		for (Enumeration e = tiles.elements(); !debug && e.hasMoreElements();) {
			TileInfo ti = (TileInfo) e.nextElement();
			if (ti.getOwner() == tsrc && ti.ty == tileRow) {
				remove(ti);
			}
		}
	}

	private String keyOf(TileSource owner, int tx, int ty) {
		// For example, an owner with hash code 42 and tile tx 3, ty 1 gives "42:1:3".
		return owner.hashCode() + ":" + ty + ":" + tx;
	}

	public void remove(TileInfo tile) {
		if (tile != null) {
			TileSource source = tile.getOwner();
			String key = keyOf(source, tile.tx, tile.ty);
			TileInfo ti = tiles.remove(key);
			// Size is reduced only when a tile was actually held under the key.
			if (ti != null) {
				size -= tile.size;
			}
		}
	}

	public int getMaxTileCount() {
		return maxTileCount;
	}

	public void setMaxTileCount(int maxTileCount) {
		this.maxTileCount = maxTileCount;
	}

	public void remove(TileSource tsrc) {
		boolean debug = TileSource.debugEnabled;
		for (Enumeration e = tiles.elements(); !debug && e.hasMoreElements();) {
			TileInfo ti = (TileInfo) e.nextElement();
			if (ti.getOwner() == tsrc) {
				remove(ti);
			}
		}
	}

	public TileInfo get(TileSource owner, int tx, int ty) {
		String key = keyOf(owner, tx, ty);
		return tiles.get(key);
	}

	public long getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(long maxSize) {
		this.maxSize = maxSize;
	}

	public void flush() {
		// Clears the table, size and order queue together, so later puts start from an empty
		// cache.
		tiles.clear();
		size = 0;
		while (order.size() > 0) {
			order.pop();
		}
	}
}
