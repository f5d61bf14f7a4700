/*
 * Combines two source images tile by tile, per pixel and channel, either adding with a clamp at
 * each channel's maximum or subtracting with a clamp at zero.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class ImageArithmOp extends MultiSourceImageOp {

	public static final int TYPE_ADD = 1;
	public static final int TYPE_SUB = 2;

	/**
	 * createTile reads this source's tile from parentTiles[1].
	 */
	TiledImage source2;

	int type;

	public ImageArithmOp(TiledImage source1, TiledImage source2, int type) {
		super(source1);
		registerSource(source2);
		this.source2 = source2;
		this.type = type;
	}

	@Override
	public TileInfo createTile(TileInfo[] parentTiles, int tileX, int tileY) {
		TileInfo tile = createEmptyTile(tileX, tileY);

		TileInfo parent1 = parentTiles[0];
		TileInfo parent2 = parentTiles[1];

		// Both buffers are sized from this op's ColorInfo, so both parents are read with that many
		// samples per pixel; p1 doubles as the output pixel.
		int[] p1 = new int[colorInfo.samplesPerPixel];
		int[] p2 = new int[colorInfo.samplesPerPixel];

		int[] max = colorInfo.getMaxValues();
		// For example, with a maximum of 255, 200 + 100 = 300 is clamped to 255.
		if (type == TYPE_ADD) {
			for (int y = 0; y < tile.height; y++) {
				for (int x = 0; x < tile.width; x++) {
					parent1.getPixel(x, y, p1);
					parent2.getPixel(x, y, p2);
					for (int l = 0; l < p1.length; l++) {
						int v = p1[l] + p2[l];
						if (v > max[l]) {
							p1[l] = max[l];
						} else {
							p1[l] = v;
						}
					}
					tile.setPixel(x, y, p1);
				}
			}
		}

		// For example, 50 - 80 = -30 becomes 0; a type other than TYPE_ADD or TYPE_SUB returns the
		// tile as created.
		if (type == TYPE_SUB) {
			for (int y = 0; y < tile.height; y++) {
				for (int x = 0; x < tile.width; x++) {
					parent1.getPixel(x, y, p1);
					parent2.getPixel(x, y, p2);
					for (int l = 0; l < p1.length; l++) {
						int v = p1[l] - p2[l];
						if (v < 0) {
							p1[l] = 0;
						} else {
							p1[l] = v;
						}
					}
					tile.setPixel(x, y, p1);
				}
			}
		}
		return tile;
	}
}
