/*
 * Turns any ImagePyramid, by default a GaussianPyramid, into a Laplacian pyramid. Each lower level
 * stores a per-pixel combination of a source level and the next coarser level upsampled to its
 * size, while the last level keeps the coarsest source raster as is. The collapse methods undo
 * this from the top down: they resample the running result by 1/scale to the next finer size and
 * merge it with that stored level using SumOffsetFunction. Scale and kernels copied in the
 * constructor are shared by construction and every collapse, with the 1D kernel taking precedence
 * over the 2D one.
 */
package com.cytania.image;

import java.awt.image.WritableRaster;
import java.util.ArrayList;

@SuppressWarnings("javadoc")
public class LaplacianPyramid {
    /**
     * Has as many entries as the source pyramid. The last entry is the same raster object as
     * topLevel.
     */
    private WritableRaster[] levels;
    private WritableRaster topLevel;

    private float scale;
    private float[] kernel;
    private float[][] kernel2D;

    public LaplacianPyramid(WritableRaster src, float pscale, int numLevels) {
        this(new GaussianPyramid(src, pscale, numLevels));
    }

    public LaplacianPyramid(ImagePyramid gp) {
        scale = gp.getScale();
        kernel = gp.getKernel();
        kernel2D = gp.getKernel2D();

        levels = new WritableRaster[gp.getLevelCount()];
        // The source pyramid needs at least one level; a count of 0 makes this get(-1).
        topLevel = gp.get(gp.getLevelCount() - 1);

        WritableRaster bigger = null;
        WritableRaster lower = null;
        WritableRaster upper = null;

        for (int i = 0; i < levels.length - 1; i++) {
            lower = gp.get(i);
            upper = gp.get(i + 1);

            if (kernel != null) {
                // Upsamples by 1/scale, for example by 2 when scale is 0.5, to exactly lower's
                // width and height, so odd-sized levels still line up pixel for pixel.
                upper = RasterOps.scale(upper, 1 / scale, 1 / scale, lower.getWidth(), lower.getHeight(), kernel);
            } else {
                upper = RasterOps.scale(upper, 1 / scale, 1 / scale, lower.getWidth(), lower.getHeight(), kernel2D);
            }

            // Combines each finer level with its upsampled coarser neighbour through
            // DifferenceOffsetFunction, which is the counterpart of the SumOffsetFunction used
            // when collapsing.
            bigger = RasterOps.imageFunction(new DifferenceOffsetFunction(), lower, upper);
            levels[i] = bigger;
        }
        levels[levels.length - 1] = topLevel;
    }

    /**
     * With three levels the loop runs for i = 1, then i = 0, and yields a raster the size of level
     * 0. With a single level it returns topLevel itself rather than a copy.
     */
    public WritableRaster collapse() {
        // start from top - level

        WritableRaster smaller = topLevel;
        WritableRaster bigger = null;
        for (int i = levels.length - 2; i >= 0; i--) {
            bigger = levels[i];
            // scale smaller to size of bigger
            WritableRaster upper = resample(smaller, bigger.getWidth(), bigger.getHeight());
            smaller = RasterOps.imageFunction(new SumOffsetFunction(), bigger, upper);
        }
        return smaller;
    }

    /**
     * Prefers the 1D kernel and falls back to the 2D one. It throws NullPointerException when
     * neither kernel is set.
     */
    private WritableRaster resample(WritableRaster src, int targetWidth, int targetHeight) {
        if (kernel != null) {
            return RasterOps.scale(src, 1 / scale, 1 / scale, targetWidth, targetHeight, kernel);
        } else {
            if (kernel2D != null) {
                return RasterOps.scale(src, 1 / scale, 1 / scale, targetWidth, targetHeight, kernel2D);
            } else {
                throw new NullPointerException();
            }
        }
    }

    public WritableRaster collapse(RasterOps.Filter filter) {
        // start from top - level

        WritableRaster smaller = topLevel;
        WritableRaster bigger = null;
        for (int i = levels.length - 2; i >= 0; i--) {
            bigger = levels[i];
            // scale smaller to size of bigger
            WritableRaster upper = resample(filter.filter(smaller), bigger.getWidth(), bigger.getHeight());
            smaller = RasterOps.imageFunction(new SumOffsetFunction(), bigger, upper);
            RasterOps.clamp(smaller);
        }
        return smaller;
    }

    /**
     * Stops at fromLevel, so the result has the size of levels[fromLevel]. When fromLevel is at or
     * above the top index, it returns topLevel unchanged.
     */
    public WritableRaster collapse(int fromLevel) {
        // start from top - level

        WritableRaster smaller = topLevel;
        WritableRaster bigger = null;
        for (int i = levels.length - 2; i >= fromLevel; i--) {
            bigger = levels[i];
            // scale smaller to size of bigger
            WritableRaster upper = resample(smaller, bigger.getWidth(), bigger.getHeight());
            smaller = RasterOps.imageFunction(new SumOffsetFunction(), bigger, upper);
        }
        return smaller;
    }

    /**
     * Lists every reconstruction from coarsest to finest, starting with topLevel. The list holds
     * one entry per level, and its last entry matches what collapse() would produce.
     */
    public ArrayList<WritableRaster> collapseAll() {
        ArrayList<WritableRaster> a = new ArrayList<WritableRaster>();

        // start from top - level
        WritableRaster smaller = topLevel;
        a.add(smaller);
        WritableRaster bigger = null;
        for (int i = levels.length - 2; i >= 0; i--) {
            bigger = levels[i];
            // scale smaller to size of bigger
            WritableRaster upper = resample(smaller, bigger.getWidth(), bigger.getHeight());
            smaller = RasterOps.imageFunction(new SumOffsetFunction(), bigger, upper);
            a.add(smaller);
        }
        return a;
    }

    public WritableRaster get(int levelNumber) {
        // Returns the stored raster itself, so changing it changes later collapses.
        return levels[levelNumber];
    }

    public int getLevelCount() {
        return levels.length;
    }
}
