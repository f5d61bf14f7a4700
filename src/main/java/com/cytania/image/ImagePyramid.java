/*
 * Exposes a pyramid's levels by index, its scale factor and resampling kernels.
 */
package com.cytania.image;

import java.awt.image.WritableRaster;

public interface ImagePyramid {

    public float getScale();

    public float[] getKernel();

    public float[][] getKernel2D();

    public WritableRaster get(int i);

    public int getLevelCount();
}
