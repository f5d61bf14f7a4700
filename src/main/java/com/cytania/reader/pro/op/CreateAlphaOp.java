/*
 * Gives a single source image an alpha channel. The output colour info is computed in the
 * constructor: a source with alpha keeps its own, and any other source gets the colour names and
 * bit depths plus one more channel. For a source without alpha, createTile copies the source
 * channels and appends a channel filled with one constant. That constant is the alpha fraction
 * scaled to the channel's bit depth. Tiles whose source already has alpha pass through unchanged.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.pro.image.ChannelInfo;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class CreateAlphaOp extends SingleSourceImageOp {

	/**
	 * Fraction of full opacity, from 0 to 1; the constructor rejects values outside this range.
	 */
	float alpha = 1;

	public CreateAlphaOp(TiledImage src) {
		this(src, 1f);
	}

	public CreateAlphaOp(TiledImage src, float alpha) {
		// The colour info is built before the range check because super must be the first
		// statement.
		super(src, buildAlphaColorInfo(src));
		if (alpha < 0 || alpha > 1) {
			throw new IllegalArgumentException(texts[1]);
		}
		this.alpha = alpha;
	}

	private static ColorInfo buildAlphaColorInfo(TiledImage src) {
		ColorInfo srcColorInfo = src.getColorInfo();
		if (srcColorInfo.hasAlpha()) {
			return srcColorInfo;
		}
		String[] colorNames = buildAlphaColorNames(srcColorInfo);
		int[] bitsPerSample = buildAlphaBitsPerSample(srcColorInfo);
		ColorInfoBuilder cib = new ColorInfoBuilder();
		cib.setColorNames(colorNames);
		cib.setBitsPerSample(bitsPerSample);
		cib.setColorSpace(srcColorInfo.colorSpace);
		return cib.create();
	}

	private static int[] buildAlphaBitsPerSample(ColorInfo srcColorInfo) {
		int[] bitsPerSample = srcColorInfo.getBitsPerSample();
		int[] newBps = new int[bitsPerSample.length + 1];
		for (int i = 0; i < bitsPerSample.length; i++) {
			newBps[i] = bitsPerSample[i];
		}
		// The alpha channel takes the bit depth of the first channel, so 8-bit RGB becomes
		// 8,8,8,8.
		newBps[newBps.length - 1] = newBps[0];
		return newBps;
	}

	private static String[] buildAlphaColorNames(ColorInfo srcColorInfo) {
		String[] colorNames = srcColorInfo.getColorNames();
		String[] newNames = new String[colorNames.length + 1];
		for (int i = 0; i < colorNames.length; i++) {
			newNames[i] = colorNames[i];
		}
		newNames[newNames.length - 1] = texts[0];
		return newNames;
	}

	@Override
	public TileInfo createTile(TileInfo[] srcTiles, int tx, int ty) {
		TileInfo src = srcTiles[0];
		if (src.colorInfo.hasAlpha()) {
			// Reuses the source channels as they are; the alpha fraction is ignored for such
			// tiles.
			return new TileInfo(this, src.getChannels(), src.width, src.height, tx, ty);
		}
		int bits = colorInfo.getBitsPerSample(0);
		// With 8 bits maxAlpha is 255, and an alpha of 0.5 gives 127, because 127.5 is truncated.
		int maxAlpha = (1 << bits) - 1;
		int alpha = (int) (maxAlpha * this.alpha);
		int w = src.width;
		int h = src.height;
		ChannelInfo alphaChannel;
		// The storage type follows the bit depth: up to 8 bits uses byte, 9 to 16 uses short, 17
		// to 32 uses int, and a wider depth throws. A byte cast keeps the low 8 bits, so 255 is
		// stored as the bit pattern of -1.
		if (bits < 9) {
			byte[] alphaSamples = new byte[w * h];
			for (int i = 0; i < alphaSamples.length; i++) {
				alphaSamples[i] = (byte) alpha;
			}
			alphaChannel = ChannelInfo.create(texts[0], alphaSamples, bits, w, h);
		} else if (bits < 17) {
			short[] alphaSamples = new short[w * h];
			for (int i = 0; i < alphaSamples.length; i++) {
				alphaSamples[i] = (short) alpha;
			}
			alphaChannel = ChannelInfo.create(texts[0], alphaSamples, bits, w, h);
		} else if (bits < 33) {
			int[] alphaSamples = new int[w * h];
			for (int i = 0; i < alphaSamples.length; i++) {
				alphaSamples[i] = alpha;
			}
			alphaChannel = ChannelInfo.create(texts[0], alphaSamples, bits, w, h);
		} else {
			throw new IllegalArgumentException();
		}
		ChannelInfo[] channels = new ChannelInfo[colorInfo.samplesPerPixel];
		// The output has one more channel than the source, so every source channel is copied in
		// order and the last slot is left for alpha.
		for (int i = 0; i < (channels.length - 1); i++) {
			channels[i] = src.getChannel(i);
		}
		channels[channels.length - 1] = alphaChannel;
		return new TileInfo(this, channels, w, h, src.tx, src.ty);
	}

	// XOR-decodes an embedded string
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int k;
			switch (i % 5) {
			case 0:
				k = 124;
				break;
			case 1:
				k = 100;
				break;
			case 2:
				k = 23;
				break;
			case 3:
				k = 86;
				break;
			default:
				k = 101;
				break;
			}
			chars[i] = (char) (chars[i] ^ k);
		}
		return new String(chars).intern();
	}

	static private final String[] texts = {decode(""), decode("")};
}
