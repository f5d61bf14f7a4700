/*
 * Abstract drawing target: subclasses provide and prepare a Graphics2D, render a PdfPage under a
 * transform and clip, and report the size for drawing at a point.
 */
package com.cytania.reader.pdf;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

abstract class GraphicsPainter {

    abstract Graphics2D getGraphics();

    abstract void prepare(Graphics2D g2d);

    abstract void drawAt(Graphics2D g, int x, int y);

    abstract int getWidth();

    abstract int getHeight();

    abstract void render(PdfPage pdfpage, AffineTransform at, Shape clip);

}
