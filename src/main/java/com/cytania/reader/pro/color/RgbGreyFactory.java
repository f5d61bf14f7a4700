/*
 * Factory for one of five accepted modes. getInputChannels returns that mode and getOutputChannels
 * returns 9. Each processor it creates is an RgbColorSpaceProcessor built with the mode and an RGB
 * color taken from params or a default.
 */
package com.cytania.reader.pro.color;

import com.cytania.color.RGBColor;
import com.cytania.reader.ColorInfo;

import java.util.HashMap;

class RgbGreyFactory extends ProcessorFactory {
    int mode;

    public RgbGreyFactory(int mode) {
        // Only 6, 7, 8, 10 and 11 are accepted. Any other value throws IllegalArgumentException,
        // so mode is always one of these after construction.
        switch (mode) {
        case 6:
        case 7:
        case 8:
        case 10:
        case 11:
            this.mode = mode;
            break;
        default:
            throw new IllegalArgumentException("");
        }
    }

    @Override
    int getInputChannels() {
        return mode;
    }

    @Override
    int getOutputChannels() {
        return 9;
    }

    @Override
    ColorProcessor createProcessor(ColorInfo colorInfo, HashMap<Object, ?> params) {
        RGBColor color = (RGBColor) params.get(TileProcessorRegistry.RGB_COLOR);
        // If no color is stored under RGB_COLOR, RGBColor.createSRGB(8) is used. params itself is
        // not null-checked.
        if (color == null) {
            color = RGBColor.createSRGB(8);
        }
        return new RgbColorSpaceProcessor(colorInfo, color, mode);
    }
}
