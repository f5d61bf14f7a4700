/*
 * Factory reporting 9 input and 3 output channels that ignores props and always returns an
 * InvertColorProcessor for the ColorInfo.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;

import java.util.HashMap;

class RgbProcessorFactory2 extends ProcessorFactory {
	@Override
	int getInputChannels() {
		return 9;
	}

	@Override
	int getOutputChannels() {
		return 3;
	}

	@Override
	ColorProcessor createProcessor(ColorInfo sampleModel, HashMap<Object, ?> props) {
		return new InvertColorProcessor(sampleModel);
	}
}
