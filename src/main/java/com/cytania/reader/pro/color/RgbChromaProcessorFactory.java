/*
 * Builds a ChromaProcessor for an RGB to RGB conversion between two RGB color spaces taken from
 * the params map.
 */
package com.cytania.reader.pro.color;

import com.cytania.color.ChromaticAdaptation;
import com.cytania.color.RGB_ColorSpace;
import com.cytania.reader.ColorInfo;

import java.util.HashMap;

class RgbChromaProcessorFactory extends ColorConversion {

	@Override
	ColorConstants.CS getSourceSpace() {
		return ColorConstants.CS.RGB;
	}

	@Override
	ColorConstants.CS getTargetSpace() {
		return ColorConstants.CS.RGB;
	}

	@Override
	ColorProcessor createProcessor(ColorInfo colorInfo,
			HashMap<Object, ?> params) {
		// params must not be null here, or a NullPointerException is thrown; absent color spaces
		// are passed on as null.
		RGB_ColorSpace rgb1 = (RGB_ColorSpace) params.get(TileProcessorRegistry.RGB_COLOR);
		RGB_ColorSpace rgb2 = (RGB_ColorSpace) params.get(TileProcessorRegistry.RGB_COLOR2);
		ChromaticAdaptation.CA_Type caType = (ChromaticAdaptation.CA_Type) params.get(TileProcessorRegistry.CHROMA_TYPE);
		// A missing adaptation type falls back to Bradford.
		if(caType == null) caType = ChromaticAdaptation.CA_Type.BRADFORD;
		return new ChromaProcessor(colorInfo, caType, rgb1, rgb2);
	}

}
