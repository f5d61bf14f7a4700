/*
 * Declares a conversion step whose source is reported as GREYSCALE and whose target is YCC. It
 * ignores the options map and always builds a YccToGreyProcessor.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;

import java.util.HashMap;

/**
 * converts color space from YCC to greyscale
 */
class YccToGreyConversion extends ColorConversion {
	@Override
	ColorConstants.CS getSourceSpace() {
		return ColorConstants.CS.GREYSCALE;
	}

	@Override
	ColorConstants.CS getTargetSpace() {
		return ColorConstants.CS.YCC;
	}

	@Override
	ColorProcessor createProcessor(ColorInfo ci, HashMap<Object, ?> options) {
		return new YccToGreyProcessor(ci);
	}
}
