/*
 * Describes a conversion from RGB to one of LAB, LUV, LCHab or LCHuv and builds a
 * ColorSpaceConverterProcessor for it. The target is fixed at construction and reported by
 * getTargetSpace.
 */
package com.cytania.reader.pro.color;

import com.cytania.color.RGB_ColorSpace;
import com.cytania.reader.ColorInfo;

import java.util.HashMap;

class ColorSpaceProcessorFactory extends ColorConversion {

	ColorConstants.CS colorSpace;

	public ColorSpaceProcessorFactory(ColorConstants.CS colorSpace) {
		// Only the four listed spaces are accepted and any other throws IllegalArgumentException,
		// so an instance always holds one of them as its target.
		switch (colorSpace) {
		case LAB:
		case LUV:
		case LCHab:
		case LCHuv:
			this.colorSpace = colorSpace;
			break;

		default:
			throw new IllegalArgumentException(errorPrefix + colorSpace);
		}
	}

	@Override
	ColorConstants.CS getSourceSpace() {
		return ColorConstants.CS.RGB;
	}

	@Override
	ColorConstants.CS getTargetSpace() {
		return colorSpace;
	}

	@Override
	ColorProcessor createProcessor(ColorInfo colorInfo,
			HashMap<Object, ?> params) {
		RGB_ColorSpace rgb = null;
		// Without params, the RGB color space passed on is null. A value under RGB_COLOR that is
		// not an RGB_ColorSpace throws ClassCastException.
		if (params != null)
			rgb = (RGB_ColorSpace) params.get(TileProcessorRegistry.RGB_COLOR);
		return new ColorSpaceConverterProcessor(colorInfo, rgb, colorSpace);
	}

	private static final String errorPrefix = decode("");

	// XOR-decodes an obfuscated string literal; the first character is decoded before the length is checked
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 5) {
			case 0:
				key = 104;
				break;
			case 1:
				key = 51;
				break;
			case 2:
				key = 28;
				break;
			case 3:
				key = 106;
				break;
			default:
				key = 43;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}
