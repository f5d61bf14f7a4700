/*
 * Callback pair for tile results, each given the source and tile coordinates.
 */
package com.cytania.reader.pro.image;

public interface TileListener {
	void tileReady(TileSource tsrc, TileInfo tile, int tx, int ty);

	void tileFailed(TileSource tsrc, Exception exception, int tx, int ty);
}
