/*
 * Factory that reports 12 from getInputChannels and 2 from getOutputChannels and builds a
 * YccToGreyProcessor from the color info; the properties map is not read.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;

import java.util.HashMap;

class GreyscaleProcessorFactory extends ProcessorFactory {

    @Override
    int getInputChannels() {
        return 12;
    }

    @Override
    int getOutputChannels() {
        return 2;
    }

    @Override
    ColorProcessor createProcessor(ColorInfo colorInfo, HashMap<Object, ?> properties) {
        return new YccToGreyProcessor(colorInfo);
    }
}
