package com.cytania.java.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * makes possible simple displaying of text in
 * swing components (e.g. as JLabel)
 */
public class TextIcon implements Icon {
  /**
   * These defaults are reported until the first paint measures the text.
   */
  int width = 50;
  int height = 20;
  String text = "";
  Color textColor = Color.BLACK;

  public int getIconHeight() {
    return height;
  }

  public int getIconWidth() {
    return width;
  }
  
  public Color getTextColor() {
    return textColor;
  }

  public void setTextColor(Color textColor) {
    this.textColor = textColor;
  }
  
  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }
  
  public void paintIcon(Component c, Graphics g, int x, int y){
    Color color = g.getColor();
    // The size is measured with the current font during painting, so layout sees the new size only
    // after a paint.
    prepare(g);
    g.setColor(textColor);
    // drawString takes the baseline, so the text is placed one ascent below the icon's top edge.
    g.drawString(text, x, y + g.getFontMetrics().getAscent());
    g.setColor(color);
  }
  
  public void prepare(Graphics g){
    width = g.getFontMetrics().stringWidth(text);
    height = g.getFontMetrics().getHeight();
  }
}
