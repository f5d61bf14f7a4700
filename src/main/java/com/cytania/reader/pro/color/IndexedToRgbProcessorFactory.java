/*
 * Conversion entry that reports RGB as source and INDEXED as target, and always returns an
 * IndexedToRgbProcessor for the color info without reading params.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;

import java.util.HashMap;

class IndexedToRgbProcessorFactory extends ColorConversion {

	@Override
	ColorProcessor createProcessor(ColorInfo colorInfo,
			HashMap<Object, ?> params) {
		return new IndexedToRgbProcessor(colorInfo);
	}

	@Override
	ColorConstants.CS getSourceSpace() {
		return ColorConstants.CS.RGB;
	}

	@Override
	ColorConstants.CS getTargetSpace() {
		return ColorConstants.CS.INDEXED;
	}

}
