/*
 * Registers a BINARY to GREYSCALE conversion and picks its processor from optional parameters.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;

import java.util.HashMap;

class BinaryToGreyProcessorFactory extends ColorConversion {

	@Override
	ColorConstants.CS getSourceSpace() {
		return ColorConstants.CS.BINARY;
	}

	@Override
	ColorConstants.CS getTargetSpace() {
		return ColorConstants.CS.GREYSCALE;
	}

	
	@Override
	ColorProcessor createProcessor(ColorInfo colorInfo,
			HashMap<Object, ?> params) {
		if(params != null) {
			Object greyToBinaryType = params.get(TileProcessorRegistry.GREY_TO_BINARY_TYPE_KEY);
			Object threshold = params.get(TileProcessorRegistry.THRESHOLD);
			Object width = params.get(TileProcessorRegistry.WIDTH);

			// A BitShiftColorProcessor is built only when type, threshold and width are all
			// present and the type is the same object as GREY_TO_BINARY_TYPE_LS (a reference
			// comparison). Every other case, including null params, returns a
			// HalfRangeColorProcessor.
			if(greyToBinaryType != null && threshold != null && width != null) {
				if(greyToBinaryType == TileProcessorRegistry.GREY_TO_BINARY_TYPE_LS) {
					// threshold and width must be Integer values, or the casts throw
					// ClassCastException.
					int thresholdValue = (Integer) threshold;
					int widthValue = (Integer) width;
					return new BitShiftColorProcessor(colorInfo, widthValue, thresholdValue);
				}
			}
			
		}
		return new HalfRangeColorProcessor(colorInfo);
	}

}
