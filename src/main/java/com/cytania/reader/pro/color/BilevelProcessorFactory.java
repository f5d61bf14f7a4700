/*
 * Factory reporting 12 input channels and 1 output channel that ignores props and always returns a
 * BilevelColorProcessor for the ColorInfo.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;

import java.util.HashMap;

class BilevelProcessorFactory extends ProcessorFactory {

    @Override
    int getInputChannels() {
        return 12;

    }

    @Override
    int getOutputChannels() {
        return 1;
    }

    @Override
    ColorProcessor createProcessor(ColorInfo sampleModel, HashMap<Object, ?> props) {
        return new BilevelColorProcessor(sampleModel);
    }

}
