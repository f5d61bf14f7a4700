/*
 * Converts RGB pixels into XYZ, Lab, Luv, LCHab or LCHuv. The ColorSpaceConverter is chosen once,
 * at construction, from the requested target type and an RGB color space. Each tile then gets a
 * pixel processor that receives this instance as its owner.
 */
package com.cytania.reader.pro.color;

import com.cytania.color.RGB_ColorSpace;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

/**
 * Generic tool to convert from RGB to and between other color spaces
 */
class ColorSpaceColorProcessor extends ColorProcessor {
	RGB_ColorSpace rgbSpace;
	ColorSpaceConverter converter;

	public ColorSpaceColorProcessor(ColorInfo info, ColorConstants.CS type) {
		// Defaults to the sRGB space when no RGB space is given.
		this(info, RGB_ColorSpace.get(RGB_ColorSpace.RGB_CS_Type.S_RGB), type);
	}

	public ColorSpaceColorProcessor(ColorInfo info, RGB_ColorSpace rgbSpace,
			ColorConstants.CS type) {
		super(info);
		// Null also falls back to sRGB, so rgbSpace is never null after construction.
		if (rgbSpace == null) {
			rgbSpace = RGB_ColorSpace.get(RGB_ColorSpace.RGB_CS_Type.S_RGB);
		}
		// The converter is built from the resolved rgbSpace, so a null argument still yields a
		// converter bound to sRGB.
		switch (type) {
		case XYZ:
			converter = new RgbToXyzConverter(rgbSpace);
			break;
		case LAB:
			converter = new RgbToLabConverter(rgbSpace);
			break;
		case LUV:
			converter = new RgbToLuvConverter(rgbSpace);
			break;
		case LCHab:
			converter = new RgbToLchabConverter(rgbSpace);
			break;
		case LCHuv:
			converter = new RgbToLchuvConverter(rgbSpace);
			break;
		default:
			// Any other type, RGB or GREYSCALE for instance, is rejected here, so no instance ever
			// exists without a converter.
			throw new IllegalArgumentException(messagePrefix + type);
		}
		this.rgbSpace = rgbSpace;
	}

	private static final String messagePrefix = decode("");

	// XOR-decodes a stored message text
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 88;
				break;
			case 1:
				key = 63;
				break;
			case 2:
				key = 99;
				break;
			case 3:
				key = 61;
				break;
			default:
				key = 38;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}

	/**
	 * A new pixel processor is created for every tile, but each one is handed this same instance.
	 */
	@Override
	protected PixelProcessor createPixelProcessor(TileInfo sti, TileInfo dti) {
		return new ColorSpacePixelProcessor(this);
	}
}
