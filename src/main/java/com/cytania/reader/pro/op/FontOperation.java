/*
 * A drawing step that sets only the stored font on the graphics context and ignores the position
 * arguments.
 */
package com.cytania.reader.pro.op;

import java.awt.Font;
import java.awt.Graphics2D;

class FontOperation extends GraphicsOperation {
  Font font;

  FontOperation(Font font) {
    this.font = font;
  }

  @Override
  void draw(Graphics2D g, int x, int y) {
    g.setFont(font);
  }

}
