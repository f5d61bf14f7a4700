/*
 * Counts how often each sample value occurs in each channel as tiles pass through, returning every
 * source tile unchanged. A visited flag per tile keeps a tile from being counted twice.
 * getHistogramm requests each tile not yet visited, then returns the counts.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class HistogrammOp extends SingleSourceImageOp {
	int[][] histograms;
	boolean[][] tileVisited;

	public HistogrammOp(TiledImage src) {
		super(src);
		// Each channel gets 2^bits bins, so an 8-bit channel has 256; a sample outside that range
		// would fall outside the array.
		histograms = new int[colorInfo.samplesPerPixel][];
		for (int i = 0; i < histograms.length; i++) {
			histograms[i] = new int[1 << colorInfo.getBitsPerSample(i)];
		}
		// The flags are indexed [ty - minTileY][tx - minTileX], and both tile ranges are
		// inclusive, hence the +1.
		tileVisited = new boolean[imageBounds.maxTileY - imageBounds.minTileY
				+ 1][imageBounds.maxTileX - imageBounds.minTileX + 1];
	}

	@Override
	public TileInfo createTile(TileInfo[] sourceInfos, int tx, int ty) {
		TileInfo source = sourceInfos[0];
		countTile(source);

		return source;
	}	
	
	private void countTile(TileInfo source) {
		// Make sure that tile was not processed already.
		if (!tileVisited[source.ty - imageBounds.minTileY][source.tx - imageBounds.minTileX]) {
			tileVisited[source.ty - imageBounds.minTileY][source.tx - imageBounds.minTileX] = true;
		} else {
			return;
		}
		int[] sample = new int[colorInfo.samplesPerPixel];

		for (int y = 0; y < source.height; y++) {

			for (int x = 0; x < source.width; x++) {
				source.getPixel(x, y, sample);
				for (int j = 0; j < sample.length; j++) {
					histograms[j][sample[j]]++;
				}
			}
		}
	}

	/**
	 * The returned arrays are the op's own fields, so later tile requests keep changing them.
	 */
	public int[][] getHistogramm() {
		for (int y = 0; y < tileVisited.length; y++) {
			for (int x = 0; x < tileVisited[y].length; x++) {
				if (!tileVisited[y][x]) {
					getTile(imageBounds.minTileX + x, imageBounds.minTileY + y);
				}
			}
		}
		return histograms;
	}
}
