/*
 * Expands an indexed-color image to three-channel RGB by reading each pixel's index channel and
 * looking up red, green and blue in the parent's color table. processTile and createTile both hand
 * a single tile to convertToRgb, which finds the index channel by the name stored in colorName.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.color.ColorTable;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class IndexedToRgbOp extends SingleSourceImageOp {

	/**
	 * Built once at class load by XORing each character with one of five keys picked by position
	 * modulo 5, then used to find the index channel by name.
	 */
	private final static String colorName;
	static {
		// decode the obfuscated string
		String key = "";
		char[] keyChars = key.toCharArray();
		for (int i = 0; i < keyChars.length; i++) {
			int k = 0;
			switch (i % 5) {
				case 0:
					k = 0x09;
					break;
				case 1:
					k = 0x7A;
					break;
				case 2:
					k = 0x3C;
					break;
				case 3:
					k = 0x6C;
					break;
				default:
					k = 0x15;
			}
			keyChars[i] = (char) (keyChars[i] ^ k);
		}
		colorName = new String(keyChars).intern();
	}

	public IndexedToRgbOp(TiledImage parent) {
		super(parent, ColorInfo.getDefault());
	}

	/**
	 * Describes the output as 8-bit RGB.
	 */
	protected ColorInfo createColorInfo() {
		return ColorInfo.getRGB(8);
	}

	@Override
	protected TileInfo processTile(TileInfo tile, int tileX, int tileY) {
		return convertToRgb(tile);
	}

	/**
	 * @param parenTiles
	 *          parent's tiles at the tile coordinates
	 * @param tileX
	 *          tile's x position
	 * @param tileY
	 *          tile's y position
	 * @return processed tile
	 */
	@Override
	public TileInfo createTile(TileInfo[] parenTiles, int tileX, int tileY) {
		return convertToRgb(parenTiles[0]);
	}

	/**
	 * The output tile is placed at the source tile's tx, ty rather than at the requested
	 * coordinates, and values is reused for every pixel.
	 */
	private TileInfo convertToRgb(TileInfo src) {
		TileInfo dst = createEmptyTile(src.tx, src.ty);

		ColorTable ct = parent.getColorInfo().colorTable;
		int[] p = new int[src.getChannelCount()];
		int[] values = new int[3];

		// The index channel is looked up by name once per tile, and both it and the color table
		// come from the parent's ColorInfo rather than from the tile.
		int indexChan = parent.getColorInfo().getColorIndex(colorName);

		for (int y = 0; y < src.height; y++) {
			for (int x = 0; x < src.width; x++) {
				src.getPixel(x, y, p);
				// The channel value is used directly as the table index, so index 3 yields the
				// fourth table entry's red, green and blue.
				int i = p[indexChan];
				values[0] = ct.getRed(i);
				values[1] = ct.getGreen(i);
				values[2] = ct.getBlue(i);
				dst.setPixel(x, y, values);
			}
		}

		return dst;
	}
}
