/*
 * Declares the RGB-to-YCC step. createProcessor reads the optional YCC_SHIFT flag, which is false
 * when absent, and passes it to the processor it builds.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;

import java.util.HashMap;

/**
 * converts color space from RGB to YCbCr
 */
class RgbToYccConversion extends ColorConversion {
	@Override
	ColorConstants.CS getSourceSpace() {
		return ColorConstants.CS.RGB;
	}

	@Override
	ColorConstants.CS getTargetSpace() {
		return ColorConstants.CS.YCC;
	}

	@Override
	ColorProcessor createProcessor(ColorInfo ci, HashMap<Object, ?> options) {
		// A value under YCC_SHIFT that is not a Boolean makes this cast throw ClassCastException.
		Boolean b = (Boolean) options.get(TileProcessorRegistry.YCC_SHIFT);
		boolean shift = b != null ? b.booleanValue() : false;
		return new YccToRgbClampProcessor(ci, shift);
	}
}
