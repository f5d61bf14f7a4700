package com.cytania.reader.pro.op;

import static org.junit.Assert.assertEquals;

import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.pro.image.TiledImage;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

public class SaveAsJpegOpTest {

	@Test
	public void encodesJpegReadBackByImageIO() throws Exception {
		TiledImage img = Images.rgb(20, 10, 0x707070);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		IOParameterBlock block = new IOParameterBlock().setDestination(jpeg);
		new SaveAsJpegOp(img).encodeImage(block, null, 75);
		block.close();
		BufferedImage read = ImageIO.read(new ByteArrayInputStream(jpeg.toByteArray()));
		assertEquals(10, read.getHeight());
		int rgb = read.getRGB(4, 4);
		// a grey colour: the channel order comes from the hidden channel names (README)
		assertEquals(0x70, rgb >> 16 & 255, 8);
		assertEquals(0x70, rgb >> 8 & 255, 8);
		assertEquals(0x70, rgb & 255, 8);
	}
}
