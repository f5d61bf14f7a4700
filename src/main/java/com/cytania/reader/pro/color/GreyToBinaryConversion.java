/*
 * Declares the greyscale-to-binary step. It ignores the options map and always builds a
 * GreyToBinaryColorProcessor for the given ColorInfo.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;

import java.util.HashMap;

/**
 * to binary (black and white only).
 */
class GreyToBinaryConversion extends ColorConversion {
	@Override
	ColorConstants.CS getSourceSpace() {
		return ColorConstants.CS.GREYSCALE;
	}

	@Override
	ColorConstants.CS getTargetSpace() {
		return ColorConstants.CS.BINARY;
	}

	@Override
	ColorProcessor createProcessor(ColorInfo ci, HashMap<Object, ?> options) {
		return new GreyToBinaryColorProcessor(ci);
	}
}
