/*
 * Conversion entry that reports RGB as source and GREYSCALE as target, and always returns a
 * GreyToRrbProcessor for the color info without reading params.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;

import java.util.HashMap;

class RgbToGreyProcessorFactory extends ColorConversion {

	@Override
	ColorConstants.CS getSourceSpace() {
		return ColorConstants.CS.RGB;
	}

	@Override
	ColorConstants.CS getTargetSpace() {
		return ColorConstants.CS.GREYSCALE;
	}

	@Override
	ColorProcessor createProcessor(ColorInfo colorInfo,
			HashMap<Object, ?> params) {
		return new GreyToRrbProcessor(colorInfo);
	}

}
