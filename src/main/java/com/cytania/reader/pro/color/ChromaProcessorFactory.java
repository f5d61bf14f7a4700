/*
 * Builds a ChromaProcessor from the source and target RGBColor and the adaptation type held in
 * props, which must not be null.
 */
package com.cytania.reader.pro.color;

import com.cytania.color.ChromaticAdaptation;
import com.cytania.color.RGBColor;
import com.cytania.reader.ColorInfo;

import java.util.HashMap;

class ChromaProcessorFactory extends ProcessorFactory {

	@Override
	int getInputChannels() {
		return 9;
	}

	@Override
	int getOutputChannels() {
		return 9;
	}

	@Override
	ColorProcessor createProcessor(ColorInfo sampleModel, HashMap<Object, ?> props) {
		RGBColor colorFrom = (RGBColor) props.get(TileProcessorRegistry.RGB_COLOR);
		RGBColor colorTo = (RGBColor) props.get(TileProcessorRegistry.RGB_COLOR2);
		ChromaticAdaptation.CA_Type chromaType = (ChromaticAdaptation.CA_Type) props.get(TileProcessorRegistry.CHROMA_TYPE);
		// Without a CHROMA_TYPE entry Bradford adaptation is used; missing RGB colors are passed
		// on as null.
		if (chromaType == null) {
			chromaType = ChromaticAdaptation.CA_Type.BRADFORD;
		}
		return new ChromaProcessor(sampleModel, chromaType, colorFrom, colorTo);
	}
}
