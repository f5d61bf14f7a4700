/*
 * Converts each tile of a parent image from a source color space to a target color space as one
 * step of a tiled pipeline. The constructors turn ICC profiles into color spaces, with a null
 * profile standing for sRGB. The output ColorInfo is derived from the target space's type. Both
 * processTile and createTile hand a single tile to convertTile, which picks one of three routes.
 * YCCK tiles are rebuilt as CMYK and then converted through color spaces. RGB-to-RGB ICC pairs go
 * through the library's ColorTransformers, and everything else goes pixel by pixel through a
 * CS_ColorConverter.
 */
package com.cytania.reader.pro.op;

import com.cytania.color.RGBColor;
import com.cytania.icc.ColorTransformer;
import com.cytania.icc.ICCProfile;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.color.ColorConstants.CS;
import com.cytania.reader.pro.color.TileProcessorRegistry;
import com.cytania.reader.pro.image.ChannelInfo;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.color.ICC_ProfileRGB;
import java.io.IOException;
import java.util.HashMap;

/**
 * <pre>
 * To convert from a ColorSpace to another one in a pipeline.
 * 
 * Tiles with four channels in ColorInfo color space 5 are first split: the first
 * three channels are converted with YCC shift, the fourth channel is copied.
 * If both ColorSpaces are ICC and RGB, ICC ColorTransformers are used,
 * otherwise CS_ColorConverter is used.
 * </pre>
 */
public class ICC_ColorConvertOp extends SingleSourceImageOp {

	ColorSpace sourceSpace;
	ColorSpace targetSpace;

	/**
	 * Built once at class load; strings[0] is the prefix of the error message thrown by
	 * toColorInfo for unsupported types.
	 */
	private static final String[] strings;
	static {
		String[] obfStrings = new String[] { "", "", "" };
		String[] deobfStrings = new String[obfStrings.length];
		for (int i1 = 0; i1 < obfStrings.length; i1++) {
			String string1 = obfStrings[i1];
			char[] chars = string1.toCharArray();
			for (int i2 = 0; i2 < chars.length; i2++) {
				int key = 0;
				// Each character is XORed with one of five keys chosen by its position modulo 5,
				// so the sixth character reuses the first key; each result is interned.
				switch (i2 % 5) {
					case 0:
						key = 0x0A;
						break;
					case 1:
						key = 0x36;
						break;
					case 2:
						key = 0x4D;
						break;
					case 3:
						key = 0x03;
						break;
					default:
						key = 0x74;
				}
				chars[i2] = (char) (chars[i2] ^ key);
			}
			deobfStrings[i1] = new String(chars).intern();
		}
		strings = deobfStrings;
	}

	/**
	 * Like the other profile-taking constructors, this one delegates to the ColorSpace
	 * constructor, and profile2cs turns a null profile into sRGB.
	 */
	public ICC_ColorConvertOp(TiledImage parent, ColorSpace sourceSpace, ICC_Profile targetProfile) {
		this(parent, sourceSpace, profile2cs(targetProfile));
	}

	public ICC_ColorConvertOp(TiledImage parent, ICC_Profile srcProfile, ColorSpace targetSpace) {
		this(parent, profile2cs(srcProfile), targetSpace);
	}

	public ICC_ColorConvertOp(TiledImage parent, ICC_Profile srcProfile, ICC_Profile dstProfile) {
		this(parent, profile2cs(srcProfile), profile2cs(dstProfile));
	}

	public ICC_ColorConvertOp(TiledImage parent, ColorSpace sourceSpace, ColorSpace targetSpace) {
		// The output ColorInfo is fixed from the target space before the fields are set, and
		// toColorInfo throws for an unsupported type, so a bad target fails at construction rather
		// than per tile.
		super(parent, toColorInfo(targetSpace));
		this.sourceSpace = sourceSpace;
		this.targetSpace = targetSpace;
	}

	/**
	 * A null profile yields sRGB; any other profile is wrapped in an ICC_ColorSpace whatever its
	 * type.
	 */
	public static ColorSpace profile2cs(ICC_Profile profile) {
		if (profile == null) {
			return ColorSpace.getInstance(ColorSpace.CS_sRGB);
		} else {
			return new ICC_ColorSpace(profile);
		}
	}

	/**
	 * Maps by color space type only: TYPE_RGB and the CS_sRGB constant share the default
	 * ColorInfo, and any other unlisted type throws a RuntimeException whose message ends with the
	 * numeric type.
	 */
	static ColorInfo toColorInfo(ColorSpace cs) {
		switch (cs.getType()) {
		case ColorSpace.TYPE_CMY:
			return ColorInfo.getCMY();
		case ColorSpace.TYPE_CMYK:
			return ColorInfo.getCMYK();
		case ColorSpace.TYPE_GRAY:
			return ColorInfo.getGreyscale();
		case ColorSpace.TYPE_Lab:
			return ColorInfo.getLab();
		case ColorSpace.TYPE_Luv:
			return ColorInfo.getLuv();
		case ColorSpace.TYPE_RGB:
		case ColorSpace.CS_sRGB:
			return ColorInfo.getDefault();
		case ColorSpace.TYPE_XYZ:
			return ColorInfo.getXYZ();
		case ColorSpace.TYPE_YCbCr:
			return ColorInfo.getYCC();
		default:
			throw new RuntimeException(strings[0] + cs.getType());
		}
	}

	@Override
	protected TileInfo processTile(TileInfo tile, int tileX, int tileY) {
		return convertTile(tile, tileX, tileY);
	}

	/**
	 * @param parentTiles
	 *            parent's tiles at the tile coordinates
	 * @param tileX
	 *            tiles x position
	 * @param tileY
	 *            tile y position
	 * @return processed tile
	 */
	@Override
	public TileInfo createTile(TileInfo[] parentTiles, int tileX, int tileY) {
		return convertTile(parentTiles[0], tileX, tileY);
	}

	/**
	 * The destination is always a fresh empty tile at tileX, tileY, which every branch returns,
	 * filled or not.
	 */
	private TileInfo convertTile(TileInfo src, int tileX, int tileY) {

		TileInfo dst = createEmptyTile(tileX, tileY);

		// For YCCK, the first three channel objects are shared by reference into a YCC tile, and
		// three new channels named after CMY are created with the source's bits per sample to
		// receive the converted values.
		if (src.colorInfo.colorSpace == CS.YCCK) {
			ChannelInfo[] srcChans = src.getChannels();
			ChannelInfo[] yccChans = new ChannelInfo[3];
			System.arraycopy(srcChans, 0, yccChans, 0, 3);
			ChannelInfo[] rgbChans = new ChannelInfo[3];
			String[] names = ColorInfo.getColorNames(CS.CMY, false);
			for (int i = 0; i < rgbChans.length; i++) {
				rgbChans[i] = createChannel(names[i], src.getBitsPerSample()[i],
						src.width, src.height);
			}
			// convert the first three channels with YCC shift
			TileInfo rgbSrc = new TileInfo(ColorInfo.get(CS.YCC, src.getBitsPerSample()[0], false), yccChans, src.width, src.height, src.tx, src.ty, src.x, src.y);
			TileInfo rgbDst = new TileInfo(ColorInfo.get(CS.CMY, src.getBitsPerSample()[0], false), rgbChans, src.width, src.height, src.tx, src.ty, src.x, src.y);

			// The YCC_SHIFT flag travels in this map to the registry's YCC-to-CMY processor, which
			// writes into rgbChans through rgbDst.
			HashMap params = new HashMap();
			params.put(TileProcessorRegistry.YCC_SHIFT, Boolean.TRUE);

			TileProcessorRegistry.getTileProcessor(rgbSrc.colorInfo, CS.CMY, params).processTile(rgbSrc, rgbDst);

			// the fourth channel is copied unchanged
			ChannelInfo[] cmykChans = new ChannelInfo[4];
			cmykChans[0] = rgbChans[0];
			cmykChans[1] = rgbChans[1];
			cmykChans[2] = rgbChans[2];
			cmykChans[3] = srcChans[3];
			// The rebuilt CMYK tile pairs the three converted channels with the source's own
			// fourth channel and is declared 8 bits per sample, which convertWithColorSpaces then
			// reads as the depth of sample 0.
			rgbSrc = new TileInfo(ColorInfo.get(CS.CMYK, 8, false), cmykChans, src.width, src.height, src.tx, src.ty, src.x, src.y);
			convertWithColorSpaces(rgbSrc, dst);
		} else if (sourceSpace instanceof ICC_ColorSpace && targetSpace instanceof ICC_ColorSpace) {
			final ICC_ColorSpace src_ICCspace = (ICC_ColorSpace) sourceSpace;
			final ICC_ColorSpace dst_ICCspace = (ICC_ColorSpace) targetSpace;
			final ICC_Profile srcICC_Profile = src_ICCspace.getProfile();
			final ICC_Profile dstICC_Profile = dst_ICCspace.getProfile();
			int src_cs_type = srcICC_Profile.getColorSpaceType();
			int dst_cs_type = dstICC_Profile.getColorSpaceType();

			// The ICC route runs only when both profiles report an RGB type; for example, an RGB
			// source with a CMYK target falls through to the CS_ColorConverter.
			boolean RGB_srcAndDst = (src_cs_type == ColorSpace.TYPE_RGB || src_cs_type == ColorSpace.CS_sRGB) && (dst_cs_type == ColorSpace.TYPE_RGB || dst_cs_type == ColorSpace.CS_sRGB);
			if (RGB_srcAndDst) {
				try {
					ICCProfile cytaniaSrcICC = new ICCProfile(srcICC_Profile);
					ICCProfile cytaniaDstICC = new ICCProfile(dstICC_Profile);
					ColorTransformer srcCT = cytaniaSrcICC.getColorTransformer();
					ColorTransformer dstCT = cytaniaDstICC.getColorTransformer();
					// The converter is built for 8-bit input, so its lookup maps sample values
					// 0..255 to i/255; a new converter is created for every tile.
					CytaniaICC_ColorConverter conv = new CytaniaICC_ColorConverter(8, srcCT, dstCT);
					convertWithIcc(src, dst, conv);
					return dst;
				} catch (IOException e) {
					e.printStackTrace();
					return dst;
				}
			}
			// convert with CS_ColorConverter
			convertWithColorSpaces(src, dst);
			return dst;
		} else {
			// convert with CS_ColorConverter
			convertWithColorSpaces(src, dst);
			return dst;
		}
		// Only the YCCK branch reaches this line, because the other branches return earlier.
		return dst;
	}

	/**
	 * Each converted component in the range 0..1 is scaled by 255 and truncated, so 0.5 becomes
	 * 127 and 1.0 becomes 255. The out buffer is reused for every pixel, and each pixel writes as
	 * many components as the converter returns.
	 */
	private void convertWithIcc(TileInfo src, TileInfo dst,
	    CytaniaICC_ColorConverter conv) {
		int[] srcPixel = new int[src.colorInfo.samplesPerPixel];
		float[] dstPixel = new float[dst.colorInfo.samplesPerPixel];
		int[] out = new int[dst.colorInfo.samplesPerPixel];
		for (int y = 0; y < src.height; y++) {
			for (int x = 0; x < src.width; x++) {
				src.getPixel(x, y, srcPixel);
				dstPixel = conv.get(srcPixel);
				for (int i = 0; i < dstPixel.length; i++) {
					out[i] = (int) (255f * dstPixel[i]);
				}
				dst.setPixel(x, y, out);
			}
		}
	}

	/**
	 * Passes each source pixel straight to the converter and writes its result unscaled, reusing
	 * srcPixel for every pixel.
	 */
	private void convertWithRgb(TileInfo src, TileInfo dst, RGB_ColorConverter conv) {
		int[] srcPixel = new int[src.colorInfo.samplesPerPixel];
		float[] dstPixel = new float[src.colorInfo.samplesPerPixel];
		for (int y = 0; y < src.height; y++) {
			for (int x = 0; x < src.width; x++) {
				src.getPixel(x, y, srcPixel);
				dst.setPixel(x, y, conv.get(srcPixel));
			}
		}
	}

	private void convertWithColorSpaces(TileInfo src, TileInfo dst) {
		int[] srcPixel = new int[src.colorInfo.samplesPerPixel];
		float[] dstPixel = new float[src.colorInfo.samplesPerPixel];
		// The converter is built per tile from the bit depth of sample 0, so all samples are taken
		// to share that depth, and its output goes to setPixel without scaling.
		CS_ColorConverter conv = new CS_ColorConverter(src.colorInfo.getBitsPerSample(0), sourceSpace, targetSpace);
		for (int y = 0; y < src.height; y++) {
			for (int x = 0; x < src.width; x++) {
				src.getPixel(x, y, srcPixel);
				dst.setPixel(x, y, conv.get(srcPixel));
			}
		}
	}
}
