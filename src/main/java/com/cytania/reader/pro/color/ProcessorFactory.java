/*
 * Contract for factories that report input and output channel counts and build a ColorProcessor
 * from a ColorInfo and a property map.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;

import java.util.HashMap;

/**
 * Color processor factory
 */
abstract class ProcessorFactory {

	abstract int getInputChannels();

	abstract int getOutputChannels();

	public ProcessorFactory() {
	}

	abstract ColorProcessor createProcessor(ColorInfo sampleModel, HashMap<Object, ?> props);
}
