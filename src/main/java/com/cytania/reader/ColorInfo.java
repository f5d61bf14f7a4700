package com.cytania.reader;

import com.cytania.reader.pro.color.ColorConstants;
import com.cytania.reader.pro.color.ColorConstants.CS;
import com.cytania.reader.pro.color.ColorTable;

/**
 * Describes the samples of a pixel: colour space, bits and names of the channels and the palette
 * of indexed images. Instances are made by the static factories or by {@link ColorInfoBuilder}.
 */
public class ColorInfo {
	public final CS colorSpace;
	public final int samplesPerPixel;
	public final int bitsPerPixel;
	public final ColorTable colorTable;
	public final boolean whiteIsZero;
	public final boolean packed;

	private final int[] bitsPerSample;
	private final String[] colorNames;

	ColorInfo(CS colorSpace, int[] bitsPerSample, String[] colorNames, ColorTable colorTable,
			boolean packed, boolean whiteIsZero) {
		this.colorSpace = colorSpace;
		this.bitsPerSample = bitsPerSample.clone();
		this.colorNames = colorNames.clone();
		this.colorTable = colorTable;
		this.packed = packed;
		this.whiteIsZero = whiteIsZero;
		samplesPerPixel = bitsPerSample.length;
		int sum = 0;
		for (int bits : bitsPerSample) {
			sum += bits;
		}
		bitsPerPixel = sum;
	}

	public int getBitsPerSample(int channel) {
		return bitsPerSample[channel];
	}

	/**
	 * Returns a copy of the bits per sample.
	 */
	public int[] getBitsPerSample() {
		return bitsPerSample.clone();
	}

	/**
	 * Returns the largest value of each sample.
	 */
	public int[] getMaxValues() {
		int[] max = new int[samplesPerPixel];
		for (int i = 0; i < max.length; i++) {
			max[i] = (int) Math.min(Integer.MAX_VALUE, (1L << bitsPerSample[i]) - 1);
		}
		return max;
	}

	public String getColorName(int channel) {
		return colorNames[channel];
	}

	public String[] getColorNames() {
		return colorNames.clone();
	}

	/**
	 * Returns the index of the channel with the given name, or -1.
	 */
	public int getColorIndex(String name) {
		for (int i = 0; i < colorNames.length; i++) {
			if (colorNames[i].equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * An alpha channel is a named channel beyond the colour channels of the colour space.
	 */
	public boolean hasAlpha() {
		return samplesPerPixel > getColorNames(colorSpace, false).length
				&& getColorIndex(ColorConstants.ALPHA) >= 0;
	}

	/**
	 * Returns the channel names of a colour space in their usual order, alpha last.
	 */
	public static String[] getColorNames(CS cs, boolean alpha) {
		String[] names;
		switch (cs) {
		case BINARY:
			names = new String[] { ColorConstants.BINARY };
			break;
		case YCC:
			names = new String[] { ColorConstants.YCC_Y, ColorConstants.YCC_CB, ColorConstants.YCC_CR };
			break;
		case CMY:
			names = new String[] { ColorConstants.CMY_C, ColorConstants.CMY_M, ColorConstants.CMY_Y };
			break;
		case CMYK:
			names = new String[] { ColorConstants.CMY_C, ColorConstants.CMY_M, ColorConstants.CMY_Y,
					ColorConstants.CMY_K };
			break;
		case YCCK:
			names = new String[] { ColorConstants.YCC_Y, ColorConstants.YCC_CB, ColorConstants.YCC_CR,
					ColorConstants.CMY_K };
			break;
		case XYZ:
			names = new String[] { ColorConstants.XYZ_X, ColorConstants.XYZ_Y, ColorConstants.XYZ_Z };
			break;
		case LUV:
			names = new String[] { ColorConstants.LAB_L, ColorConstants.LUV_U, ColorConstants.LUV_V };
			break;
		case LAB:
			names = new String[] { ColorConstants.LAB_L, ColorConstants.LAB_A, ColorConstants.LAB_B };
			break;
		case RGB:
			names = new String[] { ColorConstants.RGB_R, ColorConstants.RGB_G, ColorConstants.RGB_B };
			break;
		case LCHab:
			names = new String[] { ColorConstants.LAB_L, ColorConstants.LHC_A, ColorConstants.LHC_B };
			break;
		case LCHuv:
			names = new String[] { ColorConstants.LAB_L, ColorConstants.LHC_U, ColorConstants.LHC_V };
			break;
		case GREYSCALE:
			names = new String[] { ColorConstants.GREYSCALE };
			break;
		case INDEXED:
			names = new String[] { ColorConstants.INDEXED };
			break;
		case BAYER:
			names = new String[] { ColorConstants.BAYER };
			break;
		default:
			names = new String[0];
		}
		if (alpha) {
			String[] withAlpha = new String[names.length + 1];
			System.arraycopy(names, 0, withAlpha, 0, names.length);
			withAlpha[names.length] = ColorConstants.ALPHA;
			names = withAlpha;
		}
		return names;
	}

	/**
	 * Returns where the channels of the colour space lie in ci, alpha included if ci has one. In a
	 * ci of that colour space they lie by position, in the order of getColorNames, alpha after them.
	 */
	public static int[] getIndexes(CS cs, ColorInfo ci) {
		return getIndexes(cs, ci, ci.hasAlpha());
	}

	public static int[] getIndexes(CS cs, ColorInfo ci, boolean alpha) {
		int[] indexes = names2indexes(getColorNames(cs, alpha), ci);
		if (cs == ci.colorSpace) {
			for (int i = 0; i < indexes.length; i++) {
				indexes[i] = i < ci.samplesPerPixel ? i : -1;
			}
		}
		return indexes;
	}

	public static int[] names2indexes(String[] names, ColorInfo ci) {
		int[] indexes = new int[names.length];
		for (int i = 0; i < names.length; i++) {
			indexes[i] = ci.getColorIndex(names[i]);
		}
		return indexes;
	}

	public static String[] indexes2names(int[] indexes, ColorInfo ci) {
		String[] names = new String[indexes.length];
		for (int i = 0; i < indexes.length; i++) {
			names[i] = ci.getColorName(indexes[i]);
		}
		return names;
	}

	/**
	 * Returns a colour info of the colour space with the same bits for every sample.
	 */
	public static ColorInfo get(CS cs, int bitsPerSample, boolean alpha) {
		String[] names = getColorNames(cs, alpha);
		int[] bits = new int[names.length];
		for (int i = 0; i < bits.length; i++) {
			bits[i] = bitsPerSample;
		}
		return new ColorInfo(cs, bits, names, null, false, false);
	}

	/**
	 * 8-bit RGB.
	 */
	public static ColorInfo getDefault() {
		return getRGB(8);
	}

	public static ColorInfo getRGB(int bitsPerSample) {
		return get(CS.RGB, bitsPerSample, false);
	}

	public static ColorInfo getARGB(int bitsPerSample) {
		return get(CS.RGB, bitsPerSample, true);
	}

	public static ColorInfo getCMY() {
		return get(CS.CMY, 8, false);
	}

	public static ColorInfo getCMYK() {
		return get(CS.CMYK, 8, false);
	}

	public static ColorInfo getGreyscale() {
		return get(CS.GREYSCALE, 8, false);
	}

	public static ColorInfo getLab() {
		return get(CS.LAB, 8, false);
	}

	public static ColorInfo getLuv() {
		return get(CS.LUV, 8, false);
	}

	public static ColorInfo getXYZ() {
		return get(CS.XYZ, 8, false);
	}

	public static ColorInfo getYCC() {
		return get(CS.YCC, 8, false);
	}
}
