package com.cytania.color;

import com.cytania.icc.ICCProfile;
import com.cytania.icc.ICC_BasedCS;

import java.awt.Color;
import java.awt.color.ColorSpace;

/**
 * Image color space.
 */
abstract public class IColorSpace extends ColorSpace {

    private static final long serialVersionUID = -6387040202299079905L;

    ICCProfile profile = ICCProfile.createSRGB();
    ICC_BasedCS rgbSpace = new ICC_BasedCS(profile);

    /**
     * Constructor.
     *
     * @param type          The color space type (either TYPE_XXX or TYPE_UNDEFINED).
     * @param numComponents The number of color components.
     */
    protected IColorSpace(final int type, final int numComponents) {
        super(type, numComponents);
    }

    /**
     * @param values The components by which the color is represented.
     * @return The java.awt.Color instance representing the color.
     */
    public abstract Color getColor(float[] values);

    public abstract int getComponentCount();

    /**
     * Get ARGB representation of the given color values.
     */
    public final int getRGB(float[] values) {
        int rgb = 0xff000000;
        float[] c = toRGB(values);
        if (c.length == 1) {
            // a single component is used for all three channels
            int val = (int) (255 * Math.min(1, c[0]));
            int r = val;
            int g = val;
            int b = val;
            if (RGB_ColorSpace.flag != 0) {
                r = (int) (255 * Math.min(1, c[0]));
                g = (int) (255 * Math.min(1, c[1]));
                b = (int) (255 * Math.min(1, c[2]));
            }
            rgb |= (r << 16) | (g << 8) | b;
        } else {

            int r = (int) (255 * Math.min(1, c[0]));
            int g = (int) (255 * Math.min(1, c[1]));
            int b = (int) (255 * Math.min(1, c[2]));

            rgb |= (r << 16) | (g << 8) | b;
        }
        return rgb;
    }

    /**
     * Returns a zero-filled array with one entry per component.
     */
    @Override
    public float[] fromCIEXYZ(float[] colorvalue) {
        return new float[getNumComponents()];
    }

    /**
     * Returns a zero-filled array with one entry per component.
     */
    @Override
    public float[] fromRGB(float[] rgbvalue) {
        return new float[getNumComponents()];
    }

    /**
     * Returns a zero-filled array with one entry per component.
     */
    @Override
    public float[] toCIEXYZ(float[] colorvalue) {
        return new float[getNumComponents()];
    }
}
