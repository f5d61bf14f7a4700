/*
 * Converts pixels into Lab, Luv, RGB, LCHab or LCHuv with one of the XyzTo converters, which is
 * picked once, at construction, from the requested target type. Each tile gets a pixel processor
 * that shares that converter through this owner and works on components scaled into 0 to 1.
 */
package com.cytania.reader.pro.color;

import com.cytania.color.RGB_ColorSpace;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

/**
 * Generic tool to convert from RGB to and between other color space. All
 * components in 0->1 range
 */
class ScaledColorSpaceColorProcessor extends ColorProcessor {
	RGB_ColorSpace rgbSpace;
	ColorSpaceConverter converter;

	public ScaledColorSpaceColorProcessor(ColorInfo info, ColorConstants.CS type) {
		this(info, RGB_ColorSpace.get(RGB_ColorSpace.RGB_CS_Type.S_RGB), type);
	}

	public ScaledColorSpaceColorProcessor(ColorInfo info, RGB_ColorSpace rgbSpace,
			ColorConstants.CS type) {
		super(info);
		// A null space falls back to sRGB for the rgbSpace field.
		this.rgbSpace = rgbSpace != null ? rgbSpace : RGB_ColorSpace.get(RGB_ColorSpace.RGB_CS_Type.S_RGB);
		switch (type) {
		case LAB:
			converter = new XyzToLabConverter(rgbSpace);
			break;
		case LUV:
			converter = new XyzToLuvConverter(rgbSpace);
			break;
		case RGB:
			converter = new XyzToRgbConverter(rgbSpace);
			break;
		case LCHab:
			converter = new XyzToLchabConverter(rgbSpace);
			break;
		case LCHuv:
			converter = new XyzToLchuvConverter(rgbSpace);
			break;
		default:
			// Any other type, XYZ or GREYSCALE for instance, is rejected here, so no instance ever
			// exists without a converter.
			throw new IllegalArgumentException(messagePrefix + type);
		}
	}

	private static final String messagePrefix = decode("");

	// XOR-decodes a stored message text
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 54;
				break;
			case 1:
				key = 2;
				break;
			case 2:
				key = 119;
				break;
			case 3:
				key = 124;
				break;
			default:
				key = 96;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}

	/**
	 * Each tile gets its own pixel processor, and all of them use this instance's single
	 * converter.
	 */
	@Override
	protected PixelProcessor createPixelProcessor(TileInfo sti, TileInfo dti) {
		return new ScaledColorSpacePixelProcessor(this);
	}
}
