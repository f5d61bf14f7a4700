/*
 * Wraps a BufferedImage as a painting surface. Its Graphics2D is set up once in the constructor:
 * optionally filled with a background, shifted by the offset, then given an extra transform and
 * quality hints. draw and drawAt copy the image onto another Graphics2D. drawInto renders a canvas
 * into a fresh image in the same coordinate space and copies the first band of its pixels into
 * this image's alpha channel.
 */
package com.cytania.reader.pdf;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

/**
 * GraphicsTarget that contains a BufferedImage
 */
class ImageGraphicsTarget extends GraphicsTarget {

    final BufferedImage image;
    final Graphics2D graphics;
    final int width;
    final int height;
    final double offsetX;
    final double offsetY;

    ImageGraphicsTarget(BufferedImage image, double offsetX, double offsetY, Color background, AffineTransform affineTransform) {
        this.image = image;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        width = image.getWidth();


        height = image.getHeight();
        graphics = image.createGraphics();
        // The fill runs before the translate, so it covers the whole image in device pixels
        // whatever the offset.
        if (background != null) {
            graphics.setColor(background);
            graphics.fillRect(0, 0, width, height);
        }
        // Shifts user space so that point (offsetX, offsetY) lands on pixel (0,0); an offset of
        // (100, 50) puts user point (120, 60) at pixel (20, 10).
        graphics.translate(-offsetX, -offsetY);
        if (affineTransform != null) {
            // Concatenated after the translate, so drawn coordinates pass through affineTransform
            // first and the offset shift applies last.
            graphics.transform(affineTransform);
        }


        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BICUBIC);
    }

    @Override
    void draw(Graphics2D g) {
        g.drawImage(image, 0, 0, null);
    }

    @Override
    void drawAt(Graphics2D g, int x, int y) {
        g.drawImage(image, x, y, null);
    }

    @Override
    Graphics2D getGraphics() {
        return graphics;
    }

    @Override
    int getHeight() {
        return height;
    }

    @Override
    int getWidth() {
        return width;
    }

    double getOffsetX() {
        return offsetX;
    }

    double getOffsetY() {
        return offsetY;
    }

    /**
     * Lets the canvas paint into a new image of this target's size (with the given
     * transform and clip), then copies that image's raster into this image's alpha raster.
     *
     * @param canvas
     * @param affineTransform
     * @param clip
     */
    @Override
    void drawInto(RenderCanvas canvas, AffineTransform affineTransform, Shape clip) {
        WritableRaster raster = image.getAlphaRaster();
        BufferedImage target_image = canvas.createImage(width, height, clip);
        // Same offset and no background, so the canvas draws in this target's coordinate space
        // plus the given transform, without a fill.
        ImageGraphicsTarget target = new ImageGraphicsTarget(target_image, getOffsetX(), getOffsetY(), null, affineTransform);

        canvas.render(target);

        WritableRaster wr = target_image.getRaster();

        // These locals shadow the fields and are read from the rendered image.
        int width = target_image.getWidth();
        int height = target_image.getHeight();
        // The child views the same pixels but keeps only band 0, so only that band is copied into
        // the alpha raster.
        WritableRaster raster_sub = wr.createWritableChild(0, 0, width, height, 0, 0, new int[]{0});

        // setRect writes at the alpha raster's origin and overwrites the alpha values in the
        // overlapping area.
        raster.setRect(raster_sub);
    }
}
