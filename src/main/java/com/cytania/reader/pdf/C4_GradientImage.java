/*
 * Represents a small image whose colour is blended from four corner colours, each held as raw
 * integer samples and as decoded fractions. Colours enter through setColors or setColorComponent;
 * decodeAll maps the raw samples through the per-component ranges into decodedValues. getColor and
 * getRGB read only decodedValues, blending the corners bilinearly by position. Raw values changed
 * with setColorComponent alone are therefore not seen until decodeAll runs.
 */
package com.cytania.reader.pdf;

import com.cytania.color.DeviceRGB;
import com.cytania.color.IColorSpace;

import java.awt.Color;

/**
 *
 * Gradient image
 */
public class C4_GradientImage implements SimpleImage {
    IColorSpace colorSpace;
    int numComponents;
    int bitsPerComponent;
    int width, height;

    /**
     * Indexed [corner][component]; four corners, each sized to numComponents.
     */
    int[][] rawValues;
    float[][] decodedValues;
    /**
     * Min/max pairs per component, so it needs at least 2 * numComponents entries; the RGB
     * constructors give eight entries and use six.
     */
    float[] ranges;

    public C4_GradientImage(int width, int height, IColorSpace colorSpace, int numComponents, int bitsPerComponent, float[] ranges) {
        this.colorSpace = colorSpace;
        this.numComponents = numComponents;
        this.bitsPerComponent = bitsPerComponent;
        this.width = width;
        this.height = height;
        this.ranges = ranges;
        rawValues = new int[4][numComponents];
        decodedValues = new float[4][numComponents];
    }

    public C4_GradientImage(int width, int height, Color[] colors) {
        colorSpace = new DeviceRGB();
        numComponents = 3;
        this.width = width;
        this.height = height;
        this.bitsPerComponent = 8;
        ranges = new float[] { 0, 1, 0, 1, 0, 1, 0, 1 };
        rawValues = new int[4][numComponents];
        decodedValues = new float[4][numComponents];
        setColors(colors);
    }

    /**
     * Leaves every corner at zero until a setColors call fills and decodes them.
     */
    public C4_GradientImage(int width, int height) {
        colorSpace = new DeviceRGB();
        numComponents = 3;
        this.width = width;
        this.height = height;
        this.bitsPerComponent = 8;
        ranges = new float[] { 0, 1, 0, 1, 0, 1, 0, 1 };
        rawValues = new int[4][numComponents];
        decodedValues = new float[4][numComponents];
    }

    /**
     * Writes each value to components 0 to 2, so numComponents must be at least 3 or the write
     * goes out of range; only the first four values are read.
     */
    public void setColors(int[] values) {
        for (int edge = 0; 4 > edge; edge++) {
            int gray = values[edge];
            setColorComponent(edge, 0, gray);
            setColorComponent(edge, 1, gray);
            setColorComponent(edge, 2, gray);
        }
        decodeAll();
    }

    public void setColors(int[] c1, int[] c2, int[] c3, int[] c4) {
        setColorComponent(0, 0, c1[0]);
        setColorComponent(0, 1, c1[1]);
        setColorComponent(0, 2, c1[2]);
        setColorComponent(1, 0, c2[0]);
        setColorComponent(1, 1, c2[1]);
        setColorComponent(1, 2, c2[2]);
        setColorComponent(2, 0, c3[0]);
        setColorComponent(2, 1, c3[1]);
        setColorComponent(2, 2, c3[2]);
        setColorComponent(3, 0, c4[0]);
        setColorComponent(3, 1, c4[1]);
        setColorComponent(3, 2, c4[2]);
        decodeAll();
    }

    /**
     * Only the first four colours are read; each is stored as 0 to 255 red, green and blue
     * samples.
     */
    public void setColors(Color[] colors) {
        for (int edge = 0; 4 > edge; edge++) {
            Color c = colors[edge];
            int r = c.getRed();
            int b = c.getBlue();
            int g = c.getGreen();
            setColorComponent(edge, 0, r);
            setColorComponent(edge, 1, g);
            setColorComponent(edge, 2, b);
        }
        decodeAll();
    }

    void decodeAll() {
        for (int edge = 0; 4 > edge; edge++) {
            decodeRow(rawValues[edge], decodedValues[edge]);
        }
    }

    /**
     * Scales a raw sample from 0 to 2^bitsPerComponent - 1 onto [min, max], then divides by max;
     * with 8 bits and range 0 to 1, raw 255 gives 1.0 and raw 128 gives about 0.502.
     */
    private void decodeRow(int[] raw, float[] decoded) {
        for (int i = 0; raw.length > i; i++) {
            float rawVal = raw[i];
            float min = ranges[i * 2];
            float max = ranges[i * 2 + 1];
            float maxDecoded = interpolate(rawVal, 0, (1 << bitsPerComponent) - 1, min, max);
            decoded[i] = maxDecoded / max;
        }
    }

    private float interpolate(float inValue, float in0, float in1, float out0, float out1) {
        return out0 + (inValue - in0) * ((out1 - out0) / (in1 - in0));
    }

    public void setColorComponent(int edge, int component, int value) {
        rawValues[edge][component] = value;
    }

    int getRawValue(int edge, int component) {
        return rawValues[edge][component];
    }

    private float getDecodedValue(int edge, int component) {
        return decodedValues[edge][component];
    }

    /**
     * Get color value interpolated from edges to the indicated position x, y.
     */
    public void getColor(int x, int y, float[] color) {
        // Corner 0 weighs most at (0, 0), corner 3 at (width, 0), corner 1 at (0, height) and
        // corner 2 at (width, height); at x = width / 2, y = 0 the result is the mean of corners 0
        // and 3.
        float fracY = (float) y / height;
        float fracX = (float) x / width;
        for (int c = 0; numComponents > c; c++) {
            color[c] = (1 - fracY) * ((1 - fracX) * getDecodedValue(0, c) + fracX * getDecodedValue(3, c))
                    + fracY * ((1 - fracX) * getDecodedValue(1, c) + fracX * getDecodedValue(2, c));
        }
    }

    public float getColor(int x, int y, int component) {
        float fracY = (float) y / height;
        float fracX = (float) x / width;
        return (1 - fracY) * ((1 - fracX) * getDecodedValue(0, component) + fracX * getDecodedValue(3, component))
                + fracY * ((1 - fracX) * getDecodedValue(1, component) + fracX * getDecodedValue(2, component));
    }

    public int getRGB(int x, int y, float[] tmp) {
        getColor(x, y, tmp);
        Color c = colorSpace.getColor(tmp);
        // Packs the colour space's colour as ARGB with alpha fixed at 255.
        return 0xFF << 24 | (c.getRed()) << 16 | (c.getGreen()) << 8 | (c.getBlue());
    }

    public int getNumComponents() {
        return numComponents;
    }

    public int getHeight() {
        return height;
    }

    public int getRGB(int x, int y) {
        // Allocates a scratch buffer on every call; the three-argument overload lets callers reuse
        // one.
        float[] tmp = new float[numComponents];
        return getRGB(x, y, tmp);
    }

    public int getWidth() {
        return width;
    }
}
