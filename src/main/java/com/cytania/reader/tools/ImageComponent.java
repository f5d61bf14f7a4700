package com.cytania.reader.tools;

import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Shows an image at its own size; the image is loaded before it is shown.
 */
class ImageComponent extends JLabel {

	private static final long serialVersionUID = 1L;

	ImageComponent(Image image) {
		super(new ImageIcon(image));
	}
}
