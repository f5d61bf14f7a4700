package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;

import java.util.HashMap;

class LabFactory extends ProcessorFactory {

    @Override
    int getInputChannels() {
        return 4;
    }

    @Override
    int getOutputChannels() {
        return 9;
    }

    @Override
    ColorProcessor createProcessor(ColorInfo colorInfo, HashMap<Object, ?> params) {
        return new BlackGenerationColorProcessor(colorInfo);
    }
}
