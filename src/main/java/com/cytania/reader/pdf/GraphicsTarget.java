/*
 * Abstract painting surface: subclasses supply a Graphics2D to draw on and their pixel size. They
 * can paint themselves onto another Graphics2D and can render a canvas into themselves.
 */
package com.cytania.reader.pdf;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

/**
 * Target for painting operations
 */
abstract class GraphicsTarget {
    abstract Graphics2D getGraphics();

    abstract void draw(Graphics2D g);

    abstract void drawAt(Graphics2D g, int x, int y);

    abstract int getWidth();

    abstract int getHeight();

    abstract void drawInto(RenderCanvas render, AffineTransform affineTransform, Shape clip);
}
