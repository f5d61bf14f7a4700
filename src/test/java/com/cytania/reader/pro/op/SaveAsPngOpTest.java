package com.cytania.reader.pro.op;

import static org.junit.Assert.assertEquals;

import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.pro.image.TiledImage;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

public class SaveAsPngOpTest {

	@Test
	public void encodesPngReadBackByImageIO() throws Exception {
		BufferedImage src = Images.rgbImage(20, 10, 0x3070b0);
		src.setRGB(19, 9, 0xff0000);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		new SaveAsPngOp(TiledImage.fromBufferedImage(src)).encodeImage(new IOParameterBlock().setDestination(png));
		BufferedImage read = ImageIO.read(new ByteArrayInputStream(png.toByteArray()));
		assertEquals(20, read.getWidth());
		assertEquals(0x3070b0, read.getRGB(0, 0) & 0xffffff);
		assertEquals(0xff0000, read.getRGB(19, 9) & 0xffffff);
	}
}
