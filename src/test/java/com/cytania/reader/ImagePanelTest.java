package com.cytania.reader;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;

import org.junit.Test;

public class ImagePanelTest {

	/** A panel position inside a border maps to the image pixel drawn there. */
	@Test
	public void getRGBSubtractsBorderInsets() {
		BufferedImage image = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, 0x112233);
		image.setRGB(3, 2, 0x445566);
		ImagePanel panel = new ImagePanel(image);
		panel.setBorder(BorderFactory.createEmptyBorder(2, 1, 0, 0));
		assertEquals(0xFF112233, panel.getRGB(1, 2));
		assertEquals(0xFF445566, panel.getRGB(4, 4));
		assertEquals(0, panel.getRGB(0, 0));
	}
}
