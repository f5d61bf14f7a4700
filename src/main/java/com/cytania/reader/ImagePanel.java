/*
 * A Swing panel that paints one image at its top-left inset corner and sizes itself to fit that
 * image plus its border. It also maps panel coordinates back to image pixels.
 */
package com.cytania.reader;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

class ImagePanel extends JPanel {

	private static final long serialVersionUID = -1728546349987879292L;
	final BufferedImage image;

	ImagePanel(BufferedImage image) {
		super();
		this.image = image;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Insets insets = getInsets();
		g.drawImage(image, insets.left, insets.top, null);
	}

	@Override
	public Dimension getPreferredSize() {
		Insets insets = getInsets();
		int width = image.getWidth();
		int height = image.getHeight();
		// The preferred size is the image size plus the insets on each side; for example, a 100x50
		// image with 2-pixel insets all round gives 104x54.
		return new Dimension(width + insets.left + insets.right, height
				+ insets.top + insets.bottom);
	}

	public int getRGB(int x, int y) {
		Insets insets = getInsets();
		x -= insets.left;
		y -= insets.top;
		// Panel coordinates are shifted by the insets first, so the point (left inset, top inset)
		// reads image pixel (0, 0).
		if (x >= 0 && y >= 0 && x < image.getWidth() && y < image.getHeight()) {
			return image.getRGB(x, y);
		}
		// Points inside the border or past the image edge return 0 instead of throwing.
		return 0;
	}
}
