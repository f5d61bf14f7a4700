package com.cytania.reader.pdf;

/**
 * The blend modes of PDF transparency, plus the arithmetic modes SUB, ADD and DISTANCE.
 */
public enum CompositeType {
    NORMAL, MULTIPLY, SCREEN, OVERLAY, DARKEN, LIGHTEN, COLORDODGE, COLORBURN, HARDLIGHT, SOFTLIGHT,
    DIFFERENCE, EXCLUSION, HUE, SATURATION, COLOR, LUMINOSITY, SUB, ADD, DISTANCE
}
