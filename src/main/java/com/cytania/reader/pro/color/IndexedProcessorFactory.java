/*
 * Factory reporting 9 input and 13 output channels that ignores props and always returns an
 * IndexedToRgbProcessor for the ColorInfo.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;

import java.util.HashMap;

class IndexedProcessorFactory extends ProcessorFactory {

	@Override
	ColorProcessor createProcessor(ColorInfo sampleModel, HashMap<Object, ?> props) {
		return new IndexedToRgbProcessor(sampleModel);
	}

	@Override
	int getInputChannels() {
		return 9;
	}

	@Override
	int getOutputChannels() {
		return 13;
	}
}
