/*
 * Factory whose channel getters return the fixed values 12 and 9. It builds a YccColorProcessor,
 * choosing the constructor from the optional RGB color and grey-Lab flag in params.
 */
package com.cytania.reader.pro.color;

import com.cytania.color.RGBColor;
import com.cytania.reader.ColorInfo;

import java.util.HashMap;

class GreyLabFactory extends ProcessorFactory {

    @Override
    int getInputChannels() {
        return 12;
    }

    @Override
    int getOutputChannels() {
        return 9;
    }

    @Override
    ColorProcessor createProcessor(ColorInfo colorInfo, HashMap<Object, ?> params) {
        // params is dereferenced without a check, so a null map throws NullPointerException here.
        // A value of the wrong type under either key throws ClassCastException.
        RGBColor color = (RGBColor) params.get(TileProcessorRegistry.RGB_COLOR);
        Boolean toGreyLab = (Boolean) params.get(TileProcessorRegistry.RGB_TO_GREY_LAB);
        // With no RGB color the one-argument constructor is used and the flag is ignored. With a
        // color but no flag, false is passed.
        if (color != null) {
            if (toGreyLab != null) {
                return new YccColorProcessor(colorInfo, color, toGreyLab.booleanValue());
            } else {
                return new YccColorProcessor(colorInfo, color, false);
            }
        } else {
            return new YccColorProcessor(colorInfo);
        }
    }
}
