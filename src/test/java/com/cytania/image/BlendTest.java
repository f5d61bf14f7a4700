package com.cytania.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cytania.reader.pdf.CompositeType;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;
import java.util.Arrays;

import org.junit.Test;

public class BlendTest {

	static BufferedImage fill(int w, int h, int rgb) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		return img;
	}

	@Test
	public void composesAThreeBandByteRasterWithoutDestination() {
		// mid grey composed with itself darkens to 0x7a, as for images
		WritableRaster bytes = new BufferedImage(4, 3, BufferedImage.TYPE_3BYTE_BGR).getRaster();
		Arrays.fill(((DataBufferByte) bytes.getDataBuffer()).getData(), (byte) 128);
		assertEquals(0x7a, new ComposeOp(null).filter(bytes, null).getSample(2, 1, 0));
	}

	@Test
	public void blendsAndComposesTwoImages() {
		BufferedImage grey = fill(4, 3, 0x808080);
		// high blend and compose darken mid grey (multiply), low blend lightens it (screen)
		assertEquals(0xff7a7a7a, new HighBlendOp(grey).filter(grey, null).getRGB(2, 1));
		assertEquals(0xff7a7a7a, new ComposeOp(grey).filter(grey, null).getRGB(2, 1));
		assertEquals(0xff8d8d8d, new LowBlendOp(null).filter(grey, null).getRGB(2, 1));
		// white composed with white stays white
		BufferedImage white = fill(4, 3, 0xffffff);
		assertEquals(0xffffffff, new ComposeOp(white).filter(white, null).getRGB(0, 0));
		// grey images take the one-band paths
		BufferedImage g = new BufferedImage(4, 3, BufferedImage.TYPE_BYTE_GRAY);
		Arrays.fill(((DataBufferByte) g.getRaster().getDataBuffer()).getData(), (byte) 128);
		assertEquals(119, new HighBlendOp(g).filter(g, null).getRaster().getSample(2, 1, 0));
		assertEquals(119, new ComposeOp(g).filter(g, null).getRaster().getSample(2, 1, 0));
		assertEquals(138, new LowBlendOp(null).filter(g, null).getRaster().getSample(2, 1, 0));

		// composite modes: 200 * 100 / 255 = 78 for multiply, 200 + 100 - 78 = 222 for screen
		BufferedImage a = fill(4, 3, 0xc8c8c8), b = fill(4, 3, 0x646464);
		assertEquals(0x4e4e4e, ImageOps.compose2(a, b, CompositeType.MULTIPLY, 1).getRGB(1, 1) & 0xffffff, 0x010101);
		assertEquals(0xdedede, ImageOps.compose(a, b, CompositeType.SCREEN, 1).getRGB(1, 1) & 0xffffff, 0x010101);

		// the attenuator moves each sample towards the second image by S / 255: 102 goes 40% of the
		// way to 200
		BufferedImage moved = new Attenuator(new RescaleFunction(0, 255, 0, 1, null)).filter(fill(4, 3, 0x666666), a);
		assertEquals(0x8d8d8d, moved.getRGB(3, 2) & 0xffffff);
		// a taller second image: the rows of the source are moved
		assertEquals(3, new Attenuator(new RescaleFunction(0, 255, 0, 1, null)).filter(fill(4, 3, 0x666666), fill(4, 5, 0xc8c8c8)).getHeight());

		// blend functions: close values swap and scale, far ones pass
		float[] out = new float[2];
		new SwapBlendFunction(10).compute(out, 100, 98);
		assertArrayEquals(new float[]{98 * 1.1f, 100 * 1.1f}, out, 1e-3f);
		new RampBlendFunction().compute(out, 100, 95);
		assertArrayEquals(new float[]{100 * 5 / 7f, 95 * 5 / 7f}, out, 1e-3f);
		new RampBlendFunction().compute(out, 100, 50);
		assertArrayEquals(new float[]{100, 50}, out, 0);
	}
}
