/*
 * Factory that accepts mode 7, 8, 10 or 11. getInputChannels returns 9 and getOutputChannels
 * returns the mode. Each processor it creates is a ColorSpaceProcessor built with the mode and an
 * optional RGB color. The exception message prefix comes from a static initializer that runs
 * before any instance exists.
 */
package com.cytania.reader.pro.color;

import com.cytania.color.RGBColor;
import com.cytania.reader.ColorInfo;

import java.util.HashMap;

class RgbSpaceFactory extends ProcessorFactory {
    int mode;

    /**
     * Modes other than 7, 8, 10 and 11 throw IllegalArgumentException whose message is errorPrefix
     * followed by the mode, for example errorPrefix plus "9" for mode 9.
     */
    public RgbSpaceFactory(int mode) {
        switch (mode) {
        case 7:
        case 8:
        case 10:
        case 11:
            this.mode = mode;
            break;
        default:
            throw new IllegalArgumentException(errorPrefix + mode);
        }
    }

    @Override
    int getInputChannels() {
        return 9;
    }

    @Override
    int getOutputChannels() {
        return mode;
    }

    @Override
    ColorProcessor createProcessor(ColorInfo colorInfo, HashMap<Object, ?> params) {
        RGBColor color = null;
        // Unlike the other factories, this one accepts a null params map and then passes a null
        // color to ColorSpaceProcessor. A missing RGB_COLOR entry also yields null.
        if (params != null) {
            color = (RGBColor) params.get(TileProcessorRegistry.RGB_COLOR);
        }
        return new ColorSpaceProcessor(colorInfo, color, mode);
    }

    /**
     * Assigned exactly once, on whichever of the two loop exits is reached, so the final field is
     * always definitely assigned.
     */
    private static final String errorPrefix;
    static {
        // Each character is XORed in place with one of five keys selected by its index modulo 5,
        // and the resulting string is interned. A zero-length array leaves through the first check
        // without entering the switch.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        while (true) {
            if (index >= length) { errorPrefix = new String(chars).intern(); break; }
            int key;
            switch (index % 5) {
            case 0:
                key = 44;
                break;
            case 1:
                key = 13;
                break;
            case 2:
                key = 63;
                break;
            case 3:
                key = 100;
                break;
            default:
                key = 67;
            }
            chars[index] = (char) (chars[index] ^ key);
            if (++index >= length) {
                errorPrefix = new String(chars).intern();
                break;
            }
        }
    }
}
