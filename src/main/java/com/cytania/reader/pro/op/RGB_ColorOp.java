/*
 * Converts each tile's pixels from one RGB color space to another. A converter is built from the
 * bit depth of the tile's first channel, and every converted sample is clamped into that depth's
 * range before it is written.
 */
package com.cytania.reader.pro.op;

import com.cytania.color.RGB_ColorSpace;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class RGB_ColorOp extends SingleSourceImageOp {

	private final RGB_ColorSpace sourceSpace;
	private final RGB_ColorSpace targetSpace;

	public RGB_ColorOp(TiledImage srcImage, RGB_ColorSpace sourceSpace, RGB_ColorSpace targetSpace) {
		super(srcImage);
		this.sourceSpace = sourceSpace;
		this.targetSpace = targetSpace;
	}

	@Override
	public TileInfo createTile(TileInfo[] tiles, int x, int y) {
		TileInfo src = tiles[0];
		TileInfo dstTile = createEmptyTile(x, y);
		// A new converter is built for each tile.
		RGB_ColorConverter cc = new RGB_ColorConverter(src.getBitsPerSample()[0], sourceSpace, targetSpace);
		convertTile(src, dstTile, cc);
		return dstTile;
	}

	private void convertTile(TileInfo src, TileInfo dst, RGB_ColorConverter cc) {
		int in[] = new int[src.colorInfo.samplesPerPixel];
		float shadow[] = new float[src.colorInfo.samplesPerPixel];
		int max = (1 << src.getBitsPerSample()[0]) - 1;
		for (int i = 0; i < src.height; i++) {
			for (int j = 0; j < src.width; j++) {
				src.getPixel(j, i, in);
				shadow = cc.get(in);
				for (int k = 0; k < shadow.length; k++) {
					// This upper clamp is needed because the converter only floors results at 0.
					// With 8 bits max is 255.
					if (shadow[k] > max) {
						shadow[k] = max;
					}
					if (shadow[k] < 0) {
						shadow[k] = 0;
					}
				}

				dst.setPixel(j, i, shadow);
			}
		}
	}
}
