/*
 * Factory reporting 9 input and 4 output channels that builds a ChromaTransform from the ColorInfo
 * and the JPEG_PROPS string in props, which must not be null.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;

import java.util.HashMap;

class JpegProcessorFactory extends ProcessorFactory {

	@Override
	int getInputChannels() {
		return 9;
	}

	@Override
	int getOutputChannels() {
		return 4;
	}

	@Override
	ColorProcessor createProcessor(ColorInfo sampleModel, HashMap<Object, ?> props) {
		String baseline_sequential = (String) props.get(TileProcessorRegistry.JPEG_PROPS);
		return new ChromaTransform(sampleModel, baseline_sequential);
	}

}
