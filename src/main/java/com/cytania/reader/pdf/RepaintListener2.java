/*
 * Action listener that asks the panel passed at construction to repaint each time it receives an
 * action event.
 */
package com.cytania.reader.pdf;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

class RepaintListener2 implements ActionListener {
	final PdfView view;
	private final JPanel panel;

	RepaintListener2(PdfView view, JPanel p) {
		this.view = view;
		panel = p;
	}

	public void actionPerformed(ActionEvent e) {
		panel.repaint();
	}
}
