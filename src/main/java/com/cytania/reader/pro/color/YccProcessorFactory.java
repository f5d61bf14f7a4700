/*
 * Factory that reports 3 from getInputChannels and 2 from getOutputChannels and builds a
 * CmyColorProcessor that carries the shift flag.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;

import java.util.HashMap;

class YccProcessorFactory extends ProcessorFactory {

    @Override
    int getInputChannels() {
        return 3;
    }

    @Override
    int getOutputChannels() {
        return 2;
    }

    @Override
    ColorProcessor createProcessor(ColorInfo outputInfo, HashMap<Object, ?> properties) {
        Boolean yccShift = (Boolean) properties.get(TileProcessorRegistry.YCC_SHIFT);
        // A missing or null YCC_SHIFT entry defaults to false; any other value is unboxed.
        boolean shift = yccShift != null ? yccShift : false;
        return new CmyColorProcessor(outputInfo, shift);
    }
}
