/*
 * Builds an image that exposes a chosen subset of a parent image's channels, in a chosen order.
 * Each constructor derives the output ColorInfo (names and bit depths) from the parent's ColorInfo
 * and keeps the matching parent channel indexes. Each output tile is then assembled by taking
 * those channels from the parent tile at the same grid position. The static helpers wrap an image
 * in such an op, either to drop channels with one particular name or to keep only the channels of
 * its colour space.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.pro.image.ChannelInfo;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

import java.util.ArrayList;
import java.util.List;

public class SelectChannelsOp extends TiledImageOp {
	/**
	 * Output channel i is parent channel channelIndexes[i], so the order here sets the output
	 * channel order.
	 */
	int[] channelIndexes;

	private static final String[] lookupStrings = new String[]{decode(""), decode("")};

	// decodes an obfuscated string constant
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			// The key cycles through five values by character position, and each character is
			// XORed with its key.
			switch (i % 5) {
				case 0:
					key = 122;
					break;
				case 1:
					key = 55;
					break;
				case 2:
					key = 10;
					break;
				case 3:
					key = 62;
					break;
				default:
					key = 54;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}

	public SelectChannelsOp(TiledImage parent, String[] colorNames) {
		super(parent, channelInfoForNames(parent.getColorInfo(), colorNames));
		channelIndexes = ColorInfo.names2indexes(colorNames, parent.getColorInfo());
	}

	public SelectChannelsOp(TiledImage parent, int[] channelIndexes) {
		super(parent, channelInfoForIndexes(parent.getColorInfo(), channelIndexes));
		// Cloned so that later changes to the caller's array cannot alter which channels are
		// selected.
		this.channelIndexes = channelIndexes.clone();
	}

	@Override
	protected TileInfo processTile(TileInfo tile, int tx, int ty) {
		return selectChannels(tile);
	}

	@Override
	public TileInfo createTile(TileInfo[] sources, int tx, int ty) {
		return selectChannels(sources[0]);
	}

	private TileInfo selectChannels(TileInfo t) {
		// A missing source tile gives a missing output tile instead of an exception.
		if (t == null) return null;
		ChannelInfo[] channels = new ChannelInfo[channelIndexes.length];
		for (int i = 0; i < channels.length; i++) {
			channels[i] = t.getChannel(channelIndexes[i]);
		}
		// Width, height and tile coordinates come from the source tile, so the output keeps the
		// parent's tile grid.
		return new TileInfo(this, channels, t.width, t.height, t.tx, t.ty);
	}

	@Override
	public TileIndex[] getRequiredTiles(int tx, int ty) {
		// Each output tile depends only on the parent tile at the same (tx, ty).
		return new TileIndex[]{new TileIndex(parent, tx, ty)};
	}

	static ColorInfo channelInfoForIndexes(ColorInfo ci0, int[] channelIndexes) {
		String[] names = ColorInfo.indexes2names(channelIndexes, ci0);
		// Indexes are turned into names so that both constructors share the bit-depth and naming
		// logic below.
		return channelInfoForNames(ci0, names);
	}

	static ColorInfo channelInfoForNames(ColorInfo ci0, String[] colorNames) {
		int[] oldBits = ci0.getBitsPerSample();
		int[] indexes = ColorInfo.names2indexes(colorNames, ci0);
		int[] newBits = new int[colorNames.length];
		for (int i = 0; i < newBits.length; i++) {
			// Bit depths follow the selected channels, e.g. parent bits {8, 8, 8, 1} with indexes
			// {2, 0} give {8, 8}.
			newBits[i] = oldBits[indexes[i]];
		}

		//when only one channel, use a fixed color name
		if (colorNames.length == 1) {
			// A single selected channel is renamed to a fixed name, while its bit depth stays as
			// computed above.
			colorNames = new String[]{lookupStrings[0]};
		}

		ColorInfoBuilder builder = new ColorInfoBuilder();
		builder.setBitsPerSample(newBits);
		builder.setColorNames(colorNames);
		// Packing and colour table are carried over from the parent, but the colour space is not
		// set here.
		builder.setPacked(ci0.packed);
		builder.setColorTable(ci0.colorTable);

		return builder.create();
	}

	public static TiledImage removeWaste(TiledImage original) {
		String[] colorNames = original.getColorInfo().getColorNames();
		List<String> list = new ArrayList<String>(colorNames.length);
		for (int i = 0; i < colorNames.length; i++) {
			String name = colorNames[i];
			if (!lookupStrings[1].equals(name)) {
				list.add(name);
			}
		}
		// When no channel has the excluded name, the original image is returned and no op is
		// added.
		if (list.size() == colorNames.length) {
			return original;
		}

		colorNames = new String[list.size()];
		list.toArray(colorNames);

		return new SelectChannelsOp(original, colorNames);
	}

	/**
	 * selects the channels that belong to the color space
	 *
	 * @param original image to process
	 * @return modified image
	 */
	public static TiledImage selectChannelsAccordingToColorSpace(TiledImage original) {
		ColorInfo colorInfo = original.getColorInfo();

		int[] indexes = ColorInfo.getIndexes(colorInfo.colorSpace, colorInfo);
		// When the colour space maps to exactly one channel index, the image is returned as it is.
		if (indexes.length == 1) return original;

		return new SelectChannelsOp(original, indexes);
	}

}
