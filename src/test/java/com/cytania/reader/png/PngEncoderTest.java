/*
 * Encodes raw RGB samples and palette indices with PngEncoder, and a tiled ARGB image with
 * SaveAsPngOp, then decodes each result with javax.imageio and checks that a chosen pixel survives
 * the round trip.
 */
package com.cytania.reader.png;

import static org.junit.Assert.assertEquals;

import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.SaveAsPngOp;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

public class PngEncoderTest {

	/**
	 * RGB rows (Paeth filter), palette rows (with PLTE) and a tiled image through SaveAsPngOp, each
	 * read back by javax.imageio.
	 */
	@Test
	public void writesReadablePng() throws Exception {
		byte[] rgb = new byte[5 * 3 * 3];
		for (int i = 0; i < rgb.length; i++) {
			rgb[i] = (byte) (i * 37);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Samples, width 5, height 3, 8 bits, PNG colour type 2 (truecolour) and no palette.
		PngEncoder.encode(rgb, 5, 3, 8, 2, null, out);
		BufferedImage read = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
		// Pixel (4, 2) starts at byte 3 * (2 * 5 + 4) = 42, so its blue sample is rgb[44], which
		// is 44 * 37 = 1628, or 92 once masked to one byte.
		assertEquals(rgb[3 * (2 * 5 + 4) + 2] & 0xFF, read.getRaster().getSample(4, 2, 2));

		out.reset();
		// Colour type 3 with the 2 x 2 indices 0, 1 / 2, 1 and three RGB palette entries; pixel
		// (0, 1) has index 2, which selects the bytes 7, 8, 9 and reads back as opaque 0xFF070809.
		PngEncoder.encode(new byte[] { 0, 1, 2, 1 }, 2, 2, 8, 3, new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 }, out);
		read = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(0xFF070809, read.getRGB(0, 1));

		BufferedImage argb = new BufferedImage(6, 4, BufferedImage.TYPE_INT_ARGB);
		argb.setRGB(5, 3, 0x80102030);
		out.reset();
		new SaveAsPngOp(TiledImage.fromBufferedImage(argb)).encodeImage(new IOParameterBlock().setDestination(out));
		// The half-transparent alpha 0x80 has to come through the tiled path intact.
		assertEquals(0x80102030, ImageIO.read(new ByteArrayInputStream(out.toByteArray())).getRGB(5, 3));
	}
}
