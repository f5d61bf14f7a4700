/*
 * A drawing step that sets only the stored paint on the graphics context and ignores the position
 * arguments.
 */
package com.cytania.reader.pro.op;

import java.awt.Graphics2D;
import java.awt.Paint;

class PaintOperation extends GraphicsOperation {
  Paint paint;

  PaintOperation(Paint paint) {
    this.paint = paint;
  }

  @Override
  void draw(Graphics2D g, int x, int y) {
    g.setPaint(paint);
  }
}
