package com.cytania.reader;

import com.cytania.reader.pro.color.ColorConstants;
import com.cytania.reader.pro.color.ColorConstants.CS;
import com.cytania.reader.pro.color.ColorTable;

import java.util.Arrays;

/**
 * Collects the parts of a {@link ColorInfo}; parts left unset are derived in {@link #create()}.
 */
public class ColorInfoBuilder {
	private CS colorSpace;
	private int[] bitsPerSample;
	private String[] colorNames;
	private ColorTable colorTable;
	private boolean packed;
	private boolean whiteIsZero;

	public ColorInfoBuilder setColorSpace(CS colorSpace) {
		this.colorSpace = colorSpace;
		return this;
	}

	public ColorInfoBuilder setBitsPerSample(int[] bitsPerSample) {
		this.bitsPerSample = bitsPerSample;
		return this;
	}

	public ColorInfoBuilder setColorNames(String[] colorNames) {
		this.colorNames = colorNames;
		return this;
	}

	public ColorInfoBuilder setColorTable(ColorTable colorTable) {
		this.colorTable = colorTable;
		return this;
	}

	public ColorInfoBuilder setPacked(boolean packed) {
		this.packed = packed;
		return this;
	}

	public ColorInfoBuilder setWhiteIsZero(boolean whiteIsZero) {
		this.whiteIsZero = whiteIsZero;
		return this;
	}

	/**
	 * Without a colour space, a palette makes the image indexed, otherwise the colour names decide.
	 * Without names, the channels get the names of the colour space; channels beyond them are
	 * alpha, then waste.
	 */
	public ColorInfo create() {
		CS cs = colorSpace;
		if (cs == null) {
			cs = colorTable != null ? CS.INDEXED : colorSpaceOf(colorNames);
		}
		String[] names = colorNames;
		if (names == null) {
			String[] known = ColorInfo.getColorNames(cs, false);
			names = new String[bitsPerSample.length];
			for (int i = 0; i < names.length; i++) {
				names[i] = i < known.length ? known[i]
						: i == known.length ? ColorConstants.ALPHA : ColorConstants.WASTE;
			}
		}
		return new ColorInfo(cs, bitsPerSample, names, colorTable, packed, whiteIsZero);
	}

	/**
	 * The colour space whose channels are exactly the named ones besides alpha and waste.
	 */
	private static CS colorSpaceOf(String[] names) {
		if (names != null) {
			int count = 0;
			for (String name : names) {
				if (!ColorConstants.ALPHA.equals(name) && !ColorConstants.WASTE.equals(name)) {
					count++;
				}
			}
			for (CS cs : CS.values()) {
				String[] known = ColorInfo.getColorNames(cs, false);
				if (known.length == count && Arrays.asList(names).containsAll(Arrays.asList(known))) {
					return cs;
				}
			}
		}
		return CS.MULTICHANNEL;
	}
}
