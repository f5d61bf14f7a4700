/*
 * Produces an image made of all of the parent's channels plus one extra last channel taken from a
 * second image. The constructor registers the alpha image as an additional source, so createTile
 * receives the parent tile in sources[0] and the alpha tile in sources[1]. alphaIndex chooses
 * which channel of the alpha tile is appended. The output ColorInfo lists the parent's names
 * followed by a fixed alpha name, and keeps the parent's bit depths and colour space.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.pro.image.ChannelInfo;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.options.SetAlphaChannelOption;

public class SetAlphaChannelOp extends MultiSourceImageOp {

	TiledImage alphaImage;
	int alphaIndex;

	@SuppressWarnings("hiding")
	private static final String alphaColorName = decode("");

	// decodes an obfuscated string constant
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
				case 0:
					key = 29;
					break;
				case 1:
					key = 40;
					break;
				case 2:
					key = 67;
					break;
				case 3:
					key = 64;
					break;
				default:
					key = 3;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}

	public SetAlphaChannelOp(TiledImage parent, SetAlphaChannelOption option) {
		super(parent, buildAlphaColorInfo(parent));
		// Registering the alpha image is what makes its tile arrive as sources[1] in createTile.
		registerSource(option.alphaImage);
		alphaImage = option.alphaImage;
		alphaIndex = option.alphaIndex;
	}

	private static ColorInfo buildAlphaColorInfo(TiledImage parent) {
		ColorInfo oci = parent.getColorInfo();
		String[] cn = extendColorNames(oci);
		int[] bps = extendBitsPerSample(oci);

		ColorInfoBuilder cib = new ColorInfoBuilder();
		cib.setColorNames(cn);
		cib.setBitsPerSample(bps);
		cib.setColorSpace(oci.colorSpace);
		// Only names, bit depths and colour space are set, so any packing or colour table of the
		// parent is not carried over.
		return cib.create();
	}

	private static int[] extendBitsPerSample(ColorInfo oci) {
		int[] oldBitsPerSample = oci.getBitsPerSample();
		int[] newBitsPerSample = new int[oldBitsPerSample.length + 1];
		for (int i = 0; i < oldBitsPerSample.length; i++) {
			newBitsPerSample[i] = oldBitsPerSample[i];
		}
		// The added channel copies the first channel's bit depth, e.g. {8, 8, 8} becomes {8, 8, 8,
		// 8}. The alpha image's own depth is not read.
		newBitsPerSample[newBitsPerSample.length - 1] = newBitsPerSample[0];
		return newBitsPerSample;
	}

	private static String[] extendColorNames(ColorInfo oci) {
		String[] oldNames = oci.getColorNames();
		String[] newNames = new String[oldNames.length + 1];
		for (int i = 0; i < oldNames.length; i++) {
			newNames[i] = oldNames[i];
		}
		newNames[newNames.length - 1] = alphaColorName;
		return newNames;
	}

	@Override
	public TileInfo createTile(TileInfo[] sources, int tx, int ty) {
		TileInfo tile = sources[0];
		TileInfo alphaTile = sources[1];
		int width = tile.width;
		int height = tile.height;

		// samplesPerPixel is the parent's channel count plus one, so the loop copies every parent
		// channel and leaves the last slot for alpha.
		ChannelInfo[] channels = new ChannelInfo[this.colorInfo.samplesPerPixel];
		for (int i = 0; i < channels.length - 1; i++) {
			channels[i] = tile.getChannel(i);
		}
		channels[channels.length - 1] = alphaTile.getChannel(alphaIndex);

		// Size and tile coordinates are taken from the parent tile, not from the alpha tile.
		return new TileInfo(this, channels, width, height, tile.tx, tile.ty);
	}

}
