/*
 * Factory whose channel getters return the fixed values 3 and 9. For any ColorInfo it builds an
 * InvertColorProcessor and ignores params.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;

import java.util.HashMap;

class GreyFactory extends ProcessorFactory {

    @Override
    int getInputChannels() {
        return 3;
    }

    @Override
    int getOutputChannels() {
        return 9;
    }

    @Override
    ColorProcessor createProcessor(ColorInfo colorInfo, HashMap<Object, ?> params) {
        return new InvertColorProcessor(colorInfo);
    }
}
