/*
 * Factory that accepts mode 7, 8, 10 or 11. getInputChannels returns 6 and getOutputChannels
 * returns the mode. Each processor it creates is a ColorSpaceVariantProcessor built with the mode
 * and the RGB color from params. The exception message prefix is built once in a static
 * initializer.
 */
package com.cytania.reader.pro.color;

import com.cytania.color.RGBColor;
import com.cytania.reader.ColorInfo;

import java.util.HashMap;

class RgbHsvFactory extends ProcessorFactory {
    int mode;

    public RgbHsvFactory(int mode) {
        // Unlike RgbGreyFactory, 6 is rejected here. Any other value throws
        // IllegalArgumentException with the rejected mode appended to errorPrefix.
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
        return 6;
    }

    @Override
    int getOutputChannels() {
        return mode;

    }

    @Override
    ColorProcessor createProcessor(ColorInfo colorInfo, HashMap<Object, ?> params) {
        RGBColor color = (RGBColor) params.get(TileProcessorRegistry.RGB_COLOR);
        // The color is passed on as it is, so it is null when params has no RGB_COLOR entry. A
        // null params map throws NullPointerException.
        return new ColorSpaceVariantProcessor(colorInfo, color, mode);
    }

    /**
     * Static initialization runs before any constructor, so errorPrefix is always set by the time
     * the constructor can use it in its exception.
     */
    private static final String errorPrefix;
    static {
        // The characters are rewritten in place. Each is XORed with one of five keys chosen by its
        // index modulo 5, and the result is interned. The check before the switch covers a
        // zero-length array, and the check after the increment ends the loop after the last
        // character.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        while (true) {
            if (index >= length) { errorPrefix = new String(chars).intern(); break; }
            int key;
            switch (index % 5) {
            case 0:
                key = 105;
                break;
            case 1:
                key = 53;
                break;
            case 2:
                key = 101;
                break;
            case 3:
                key = 100;
                break;
            default:
                key = 113;
            }
            chars[index] = (char) (chars[index] ^ key);
            if (++index >= length) {
                errorPrefix = new String(chars).intern();
                break;
            }
        }
    }
}
