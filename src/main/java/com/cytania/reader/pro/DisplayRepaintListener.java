/*
 * Repaints the wrapped DisplayPanel each time an action event arrives, so any ActionEvent source
 * can drive display refreshes.
 */
package com.cytania.reader.pro;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisplayRepaintListener implements ActionListener {
  final DisplayPanel panel;

  DisplayRepaintListener(DisplayPanel panel) {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent e) {
    panel.repaint();
  }
}
