/*
 * Resamples a source image through an ordered list of SurfaceXform objects into an output
 * BufferedImage. Each transform adds its samples into one shared four-channel double buffer sized
 * to the output: colour sums go in channels 0-2 and a weight goes in channel 3. The colour sums
 * are then divided by that weight, holes are filled from nearby sampled pixels, and the result is
 * written with setRGB. Transforms must be added before processImage is called, and they run in the
 * order they were added.
 */
package com.cytania.xform;

import com.cytania.java.util.IteratorToEnumeration;
import com.cytania.reader.pdf.SimpleImage;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

public class MultiXForm {

    /**
     * Transforms kept in insertion order; processImage feeds the buffer through them in this
     * order, and transforms() exposes this same list as an Enumeration.
     */
    ArrayList<SurfaceXform> xforms = new ArrayList<>();

    public MultiXForm() {

    }

    public void addTransform(SurfaceXform xform) {
        xforms.add(xform);
    }

    public BufferedImage processImage(BufferedImage src, BufferedImage output) {
        // Wraps the BufferedImage as a SimpleImage so both overloads share one pipeline.
        SimpleImage bufImgAdapter = new BufferedImageAdapter(src);
        return processImage(bufImgAdapter, output);
    }

    public BufferedImage processImage(SimpleImage image, BufferedImage output) {

        // The buffer is sized by output, not by the source, so transforms sample into output
        // coordinates; pixels no transform touches keep 0 in every channel.
        int height = output.getHeight();
        int width = output.getWidth();
        // 4 channels: r, g, b and alpha
        double pixels[][][] = new double[4][height][width];

        Iterator<SurfaceXform> transforms = xforms.iterator();

        while (transforms.hasNext()) {
            // Each transform receives the buffer left by the previous one and returns the buffer
            // to continue with, so results accumulate across all transforms.
            pixels = transforms.next().accumulateSamples(image, width, height, pixels);
        }

        // The order of these steps matters: colour is divided by weight before hole filling
        // averages neighbours, and filling marks its pixels with weight 1000, which renderToImage
        // then draws.
        unpremultiply(width, height, pixels);

        fillMissingPixels(width, height, pixels);

        renderToImage(output, width, height, pixels);

        return output;
    }

    public Enumeration<SurfaceXform> transforms() {
        return new IteratorToEnumeration<>(xforms.iterator());
    }

    /**
     * Turns accumulated colour sums into averages by dividing channels 0-2 by channel 3; for
     * example, a red sum of 300 with weight 2 becomes 150. Channel 3 itself is left unchanged for
     * the later steps.
     */
    private void unpremultiply(int width, int height, double[][][] pixels) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                double aa = pixels[3][y][x];
                pixels[0][y][x] = pixels[0][y][x] / aa;
                pixels[1][y][x] = pixels[1][y][x] / aa;
                pixels[2][y][x] = pixels[2][y][x] / aa;
            }
        }
    }

    /**
     * Writes only pixels with positive weight, as opaque ARGB with each channel truncated to int.
     * A pixel that computes to pure black is not written, so the output's existing pixel stays,
     * and unwritten pixels keep whatever output already held.
     */
    private void renderToImage(BufferedImage output, int width, int height, double[][][] pixels) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int r = (int) pixels[0][y][x];
                int g = (int) pixels[1][y][x];
                int b = (int) pixels[2][y][x];

                if (pixels[3][y][x] > 0) {
                    int px = (255 << 24) | (r << 16) | (g << 8) | b;
                    if (px != 0xff000000) {
                        output.setRGB(x, y, px);
                    }
                }
            }
        }
    }

    /**
     * Fills pixels with weight 0 by averaging neighbours whose weight lies strictly between 0 and
     * 999; this excludes pixels already filled here, since they get weight 1000. The first pass
     * looks at the 3x3 window and needs at least 3 such neighbours, so reds of 30, 60 and 90 give
     * 60; other holes are queued. The second pass averages any valid neighbours in a 7x7 window
     * clipped to the buffer, and a hole with none keeps colour 0 and weight 0, so it is not
     * rendered.
     */
    private void fillMissingPixels(int width, int height, double[][][] pixels) {
        ArrayList<Point> skipped = new ArrayList<>();
        // Border rows and columns are skipped so the 3x3 window needs no bounds check; holes on
        // the border are left for neither pass.
        for (int y = 1; y < height - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
                if (pixels[3][y][x] == 0) {
                    ArrayList<Point> neigh = new ArrayList<>();
                    for (int dy = -1; dy <= 1; dy++) {
                        for (int dx = -1; dx <= 1; dx++) {
                            double alpha = pixels[3][y + dy][x + dx];
                            if (alpha > 0 && alpha < 999) {
                                neigh.add(new Point(x + dx, y + dy));
                            }
                        }
                    }
                    pixels[0][y][x] = 0;
                    pixels[1][y][x] = 0;
                    pixels[2][y][x] = 0;
                    int size = neigh.size();
                    if (size < 3) {
                        skipped.add(new Point(x, y));
                    } else {
                        for (Point p : neigh) {
                            pixels[0][y][x] += pixels[0][p.y][p.x];
                            pixels[1][y][x] += pixels[1][p.y][p.x];
                            pixels[2][y][x] += pixels[2][p.y][p.x];
                        }
                        size = neigh.size();
                        if (size != 0) {
                            pixels[0][y][x] /= size;
                            pixels[1][y][x] /= size;
                            pixels[2][y][x] /= size;
                            pixels[3][y][x] = 1000;
                        }
                    }

                }
            }
        }
        // fill skipped points
        int neighborhood = 3;
        // A radius of 3 widens the window to 7x7 for holes that had fewer than 3 sampled
        // neighbours in the first pass.
        for (Point p : skipped) {
            ArrayList<Point> neigh = new ArrayList<>();
            int x = p.x;
            int y = p.y;
            for (int dy = -neighborhood; dy <= neighborhood; dy++) {
                for (int dx = -neighborhood; dx <= neighborhood; dx++) {
                    int nx = x + dx;
                    int ny = y + dy;
                    // Bounds come from the buffer's own dimensions because this wider window can
                    // reach past the edges.
                    if (ny >= 0 && nx >= 0 && ny < pixels[0].length && nx < pixels[0][0].length) {
                        double alpha = pixels[3][ny][nx];
                        if (alpha > 0 && alpha < 999) {
                            neigh.add(new Point(x + dx, y + dy));
                        }
                    }
                }
            }
            pixels[0][y][x] = 0;
            pixels[1][y][x] = 0;
            pixels[2][y][x] = 0;

            for (Point n : neigh) {
                pixels[0][y][x] += pixels[0][n.y][n.x];
                pixels[1][y][x] += pixels[1][n.y][n.x];
                pixels[2][y][x] += pixels[2][n.y][n.x];
            }
            int size = neigh.size();
            if (size != 0) {
                pixels[0][y][x] /= size;
                pixels[1][y][x] /= size;
                pixels[2][y][x] /= size;
                pixels[3][y][x] = 1000;
            }
        }
    }
}
