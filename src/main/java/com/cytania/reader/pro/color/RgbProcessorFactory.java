/*
 * Factory that reports 9 from getInputChannels and 6 from getOutputChannels and builds an
 * XyzColorProcessor around the RGB color taken from the properties.
 */
package com.cytania.reader.pro.color;

import com.cytania.color.RGBColor;
import com.cytania.reader.ColorInfo;

import java.util.HashMap;

class RgbProcessorFactory extends ProcessorFactory {

    @Override
    int getInputChannels() {
        return 9;
    }

    @Override
    int getOutputChannels() {
        return 6;
    }

    @Override
    ColorProcessor createProcessor(ColorInfo colorInfo, HashMap<Object, ?> properties) {
        // A missing RGB_COLOR entry yields null; a value of another type throws
        // ClassCastException.
        RGBColor rgbColor = (RGBColor) properties.get(TileProcessorRegistry.RGB_COLOR);
        return new XyzColorProcessor(colorInfo, rgbColor);
    }
}
