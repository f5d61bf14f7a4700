/*
 * Factory that reports 9 from getInputChannels and 5 from getOutputChannels and builds a
 * JpegYccColorProcessor from the color info and a string property.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;

import java.util.HashMap;

class JpegPropsProcessorFactory extends ProcessorFactory {

    @Override
    int getInputChannels() {
        return 9;
    }

    @Override
    int getOutputChannels() {
        return 5;
    }

    @Override
    ColorProcessor createProcessor(ColorInfo colorInfo, HashMap<Object, ?> properties) {
        // A missing JPEG_PROPS entry passes null on; a value that is not a String throws
        // ClassCastException.
        String props = (String) properties.get(TileProcessorRegistry.JPEG_PROPS);
        return new JpegYccColorProcessor(colorInfo, props);
    }
}
