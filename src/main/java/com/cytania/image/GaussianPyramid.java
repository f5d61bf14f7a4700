package com.cytania.image;

import java.awt.image.WritableRaster;

/**
 * Gaussian Pyramid implemented as series of Gaussian blurrings plus scaling with ratio of
 * 1:2 (by default).
 */
public class GaussianPyramid implements ImagePyramid {

    private float[] kernel;
    private float[][] kernel2D;
    private float scale;

    private WritableRaster[] levels;


    private void createKernel(float b) {
        kernel = new float[5];
        kernel[2] = b;
        kernel[3] = kernel[1] = 0.25f;
        kernel[4] = kernel[0] = 0.25f - b / 2;
    }

    /**
     * @param size   kernel size passed to ImageUtils.createGaussianKernel
     * @param source source raster
     * @param levels number of levels in the pyramid
     * @param scale  scale between levels
     */
    public GaussianPyramid(int size, WritableRaster source, int levels, float scale) {
        this.scale = scale;
        int width = source.getWidth();
        int height = source.getHeight();
        int w2 = ((width + 8) >> levels) << levels;
        int h2 = ((height + 8) >> levels) << levels;
        if ((w2 != width) || (h2 != height)) {
            WritableRaster k2 = source.createCompatibleWritableRaster(w2, h2);
            k2.setRect(source);
            source = k2;
        }
        kernel = ImageUtils.createGaussianKernel(size);
        ImageUtils.normalize(kernel);
        this.levels = new WritableRaster[levels];
        this.levels[0] = source;
        for (int i = 1; i < levels; i++) {
            this.levels[i] = RasterOps.scale(this.levels[i - 1], scale, kernel);
        }
    }

    /**
     * Creates a pyramid with a scale of 0.5 between levels.
     *
     * @param source source raster
     * @param b      center weight of the kernel [a 0.25 b 0.25 a], a = 0.25 - b / 2
     * @param levels number of levels in the pyramid
     */
    public GaussianPyramid(WritableRaster source, float b, int levels) {
        this(source, b, levels, 0.5f);
    }

    /**
     * Gaussian Pyramid
     *
     * @param source - source image
     * @param b      - center weight of the kernel [a 0.25 b 0.25 a], a = 0.25 - b / 2
     * @param levels - number of pyramid levels
     * @param scale  - scale between levels
     */
    public GaussianPyramid(WritableRaster source, float b, int levels, float scale) {
        createKernel(b);
        this.scale = scale;
        int width = source.getWidth();
        int height = source.getHeight();
        int w2 = ((width + 8) >> levels) << levels;
        int h2 = ((height + 8) >> levels) << levels;
        if ((w2 != width) || (h2 != height)) {
            WritableRaster k2 = source.createCompatibleWritableRaster(w2, h2);
            k2.setRect(source);
            source = k2;
        }
        this.levels = new WritableRaster[levels];
        this.levels[0] = source;
        for (int i = 1; i < levels; i++) {
            this.levels[i] = RasterOps.scale(this.levels[i - 1], scale, kernel);
        }
    }

    public GaussianPyramid(WritableRaster source, int levels, float scale, float[] kernel) {
        this.scale = scale;
        this.kernel = kernel;
        int width = source.getWidth();
        int height = source.getHeight();
        int w2 = ((width + 8) >> levels) << levels;
        int h2 = ((height + 8) >> levels) << levels;
        if ((w2 != width) || (h2 != height)) {
            WritableRaster k2 = source.createCompatibleWritableRaster(w2, h2);
            k2.setRect(source);
            source = k2;
        }
        this.levels = new WritableRaster[levels];
        this.levels[0] = source;
        for (int i = 1; i < levels; i++) {
            this.levels[i] = RasterOps.scale(this.levels[i - 1], scale, kernel);
        }
    }

    /**
     * @param source source raster
     * @param levels number of levels in the pyramid
     * @param scale  scale between levels
     * @param kernel 2D kernel
     */
    public GaussianPyramid(WritableRaster source, int levels, float scale, float[][] kernel) {
        this.scale = scale;
        this.kernel2D = kernel;
        int width = source.getWidth();
        int height = source.getHeight();
        int w2 = ((width + 32) >> levels) << levels;
        int h2 = ((height + 32) >> levels) << levels;
        if ((w2 != width) || (h2 != height)) {
            WritableRaster k2 = source.createCompatibleWritableRaster(w2, h2);
            k2.setRect(source);
            source = k2;
        }
        this.levels = new WritableRaster[levels];
        this.levels[0] = source;
        for (int i = 1; i < levels; i++) {
            this.levels[i] = RasterOps.scale(this.levels[i - 1], scale, kernel2D);
        }
    }

    public float getScale() {
        return scale;
    }

    public float[] getKernel() {
        return kernel;
    }

    public float[][] getKernel2D() {
        return kernel2D;
    }

    public WritableRaster get(int level) {
        return levels[level];
    }

    public int getLevelCount() {
        return levels.length;
    }
}
