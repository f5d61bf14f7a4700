/*
 * Factory that reports 4 from getInputChannels and 5 from getOutputChannels and builds a
 * YccInvertColorProcessor that carries the shift flag.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;

import java.util.HashMap;

class YccShiftProcessorFactory extends ProcessorFactory {

    @Override
    int getInputChannels() {
        return 4;
    }

    @Override
    int getOutputChannels() {
        return 5;
    }

    @Override
    ColorProcessor createProcessor(ColorInfo outputInfo, HashMap<Object, ?> properties) {
        Boolean yccShift = (Boolean) properties.get(TileProcessorRegistry.YCC_SHIFT);
        // A missing or null YCC_SHIFT entry defaults to false; any other value is unboxed.
        boolean shift = yccShift != null ? yccShift : false;
        return new YccInvertColorProcessor(outputInfo, shift);
    }
}
