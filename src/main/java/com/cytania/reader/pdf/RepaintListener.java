package com.cytania.reader.pdf;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Run by the PagePanel's timer while it has no rendered page: renders the page and repaints.
 */
class RepaintListener implements ActionListener {
	final PagePanel panel;

	RepaintListener(PagePanel panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		if (!panel.isReady()) {
			panel.renderPage();
		}
		panel.repaint();
	}
}
