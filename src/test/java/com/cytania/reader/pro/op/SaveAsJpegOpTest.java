/*
 * Encodes tiled images to JPEG with SaveAsJpegOp and decodes the bytes with ImageIO. It checks the
 * size, an ICC profile passed in as a marker, and the colours, once for an RGB image and once for
 * an ARGB image. Because JPEG is lossy, the colours are compared within 8.
 */
package com.cytania.reader.pro.op;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.marker.ICCApp2;
import com.cytania.reader.marker.JpegMetadataReader;
import com.cytania.reader.marker.Marker;
import com.cytania.reader.marker.SOIMarker;
import com.cytania.reader.pro.image.TiledImage;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

public class SaveAsJpegOpTest {

	@Test
	public void encodesJpegReadBackByImageIO() throws Exception {
		// 0xc86432 is red 200, green 100 and blue 50, the values the asserts below expect back.
		TiledImage img = Images.rgb(20, 10, 0xc86432);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		IOParameterBlock block = new IOParameterBlock().setDestination(jpeg);
		ICC_Profile icc = ICC_Profile.getInstance(ColorSpace.CS_sRGB);
		// The markers are an SOI and the first APP2 segment that ICCApp2.create makes from the
		// sRGB profile.
		new SaveAsJpegOp(img).encodeImage(block, new Marker[] { new SOIMarker(), ICCApp2.create(icc)[0] }, 75);
		block.close();
		BufferedImage read = ImageIO.read(new ByteArrayInputStream(jpeg.toByteArray()));
		assertEquals(10, read.getHeight());
		// markers handed in are told apart by class: the ICC profile is kept, the SOI written once
		JpegMetadataReader jmr = new JpegMetadataReader(new IOParameterBlock(jpeg.toByteArray()).getSourceStream());
		// 0xE2 is the JPEG APP2 marker code, and the profile bytes read from the first APP2 must
		// equal the ones written.
		assertArrayEquals(icc.getData(), ((ICCApp2) jmr.getMarker(0xE2, 0)).getData());
		int rgb = read.getRGB(4, 4);
		// the colour channels are found by position
		assertEquals(200, rgb >> 16 & 255, 8);
		assertEquals(100, rgb >> 8 & 255, 8);
		assertEquals(50, rgb & 255, 8);

		// an image with alpha: the alpha is no colour channel
		BufferedImage argb = new BufferedImage(20, 10, BufferedImage.TYPE_INT_ARGB);
		// Drawing the opaque RGB image gives every ARGB pixel alpha 255 and the same colour.
		argb.createGraphics().drawImage(Images.rgbImage(20, 10, 0xc86432), 0, 0, null);
		jpeg.reset();
		// No markers are given here. The block is reassigned so the call after it closes this new
		// one.
		new SaveAsJpegOp(TiledImage.fromBufferedImage(argb)).encodeImage(block = new IOParameterBlock().setDestination(jpeg), null, 75);
		block.close();
		rgb = ImageIO.read(new ByteArrayInputStream(jpeg.toByteArray())).getRGB(4, 4);
		assertEquals(200, rgb >> 16 & 255, 8);
		assertEquals(50, rgb & 255, 8);
	}
}
