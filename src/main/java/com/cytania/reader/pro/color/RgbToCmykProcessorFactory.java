/*
 * Conversion entry for RGB to CMYK that builds a CmykToRgbProcessor from the color info and the
 * JPEG_PROPS string.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;

import java.util.HashMap;

class RgbToCmykProcessorFactory extends ColorConversion {

	@Override
	ColorConstants.CS getSourceSpace() {
		return ColorConstants.CS.RGB;
	}

	@Override
	ColorConstants.CS getTargetSpace() {
		return ColorConstants.CS.CMYK;
	}

	
	@Override
	ColorProcessor createProcessor(ColorInfo colorInfo,
			HashMap<Object, ?> params) {
		// params must be non-null; a missing entry passes null, and a value that is not a String
		// throws ClassCastException.
		String jpegProps = (String) params.get(TileProcessorRegistry.JPEG_PROPS);
		return new CmykToRgbProcessor(colorInfo, jpegProps);
	}

}
