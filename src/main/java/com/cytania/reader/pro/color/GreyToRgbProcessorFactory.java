/*
 * Factory reporting 9 input and 12 output channels that ignores props and always returns a
 * GreyToRrbProcessor for the ColorInfo.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;

import java.util.HashMap;

class GreyToRgbProcessorFactory extends ProcessorFactory {
	@Override
	int getInputChannels() {
		return 9;
	}

	@Override
	int getOutputChannels() {
		return 12;
	}

	@Override
	ColorProcessor createProcessor(ColorInfo sampleModel, HashMap<Object, ?> props) {
		return new GreyToRrbProcessor(sampleModel);
	}

}
