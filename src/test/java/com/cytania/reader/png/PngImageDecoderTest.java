/*
 * Compares this package's PNG decoding with javax.imageio. Images of several types are filled with
 * random samples, written as PNG, read back through PngTests and PngImageReader, and checked
 * sample by sample against ImageIO's own decode. A second test feeds PngType0FilterInputStream
 * hand-filtered rows; a third checks that truncated input yields no image and that a three-byte
 * prefix is not recognised as any format.
 */
package com.cytania.reader.png;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cytania.reader.pro.color.ColorTable;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Test;

public class PngImageDecoderTest {

	/**
	 * Grey, RGB, RGBA, palette with tRNS, 16-bit, and Adam7 at 16 and at 1 bit.
	 */
	@Test
	public void decodesLikeImageIO() throws Exception {
		// A 2-bit palette of four entries whose alphas all differ (255, 0, 7, 128), so the written
		// file needs transparency data to keep them.
		IndexColorModel palette = new IndexColorModel(2, 4, new byte[] { 0, 10, 20, (byte) 200 },
				new byte[] { 1, 11, 21, 31 }, new byte[] { 2, 12, 22, 32 }, new byte[] { (byte) 255, 0, 7, (byte) 128 });
		ComponentColorModel greyAlpha16 = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY),
				new int[] { 16, 16 }, true, false, Transparency.TRANSLUCENT, DataBuffer.TYPE_USHORT);
		BufferedImage[] images = { new BufferedImage(6, 3, BufferedImage.TYPE_BYTE_GRAY),
				new BufferedImage(5, 4, BufferedImage.TYPE_3BYTE_BGR), new BufferedImage(6, 3, BufferedImage.TYPE_4BYTE_ABGR),
				new BufferedImage(7, 5, BufferedImage.TYPE_BYTE_BINARY, palette),
				new BufferedImage(4, 3, BufferedImage.TYPE_USHORT_GRAY),
				new BufferedImage(greyAlpha16, greyAlpha16.createCompatibleWritableRaster(9, 9), false, null),
				new BufferedImage(11, 10, BufferedImage.TYPE_BYTE_BINARY) };
		// A fixed seed makes every run use the same samples, so a failure can be reproduced.
		Random random = new Random(1);
		for (int i = 0; i < images.length; i++) {
			BufferedImage image = images[i];
			int[] samples = new int[image.getWidth() * image.getHeight() * image.getSampleModel().getNumBands()];
			for (int s = 0; s < samples.length; s++) {
				// The bound is 1 shifted by the first band's sample size: 2 for the 1-bit images,
				// 4 for the 2-bit palette, 256 for 8-bit and 65536 for 16-bit.
				samples[s] = random.nextInt(1 << image.getSampleModel().getSampleSize(0));
			}
			image.getRaster().setPixels(0, 0, image.getWidth(), image.getHeight(), samples);
			// i >= 5 selects the last two images, the 16-bit grey with alpha and the 1-bit one,
			// which are the Adam7 cases the description names.
			byte[] png = PngTests.write(image, "png", i >= 5, null);
			PngImageReader reader = new PngImageReader(PngTests.read(png, 8, 1).get(0));
			BufferedImage expected = ImageIO.read(new ByteArrayInputStream(png));
			PngTests.assertSamples(expected.getRaster(), reader);
			// Index 3 is the palette image; every palette entry must match ImageIO's colour model,
			// with the alpha packed into the top byte as getRGB returns it.
			if (i == 3) {
				ColorTable table = reader.imageInfo.colorInfo.colorTable;
				IndexColorModel model = (IndexColorModel) expected.getColorModel();
				for (int c = 0; c < 4; c++) {
					assertEquals(model.getRGB(c), table.getAlpha(c) << 24 | table.getRGB(c) & 0xFFFFFF);
				}
			}
		}
	}

	/**
	 * PNG's predictor stream reverses Sub, Up, Average and Paeth and ends: readAllBytes returns.
	 */
	@Test(timeout = 5000)
	public void unfiltersRowsToTheEnd() throws Exception {
		byte[] filtered = { 1, 2, 3, 4, 5, 2, 1, 1, 1, 1, 3, 3, 3, 9, 9, 4, 1, 0, -9, -11 };
		byte[] rows = new PngType0FilterInputStream(new ByteArrayInputStream(filtered), 16, 4).readAllBytes();
		// Four rows of a tag plus 4 bytes, where the left neighbour is 2 bytes back. Sub gives 2,
		// 3, 2+4, 3+5; Up adds 1 to each byte above; Average gives 3+1, 3+2, 9+(4+7)/2, 9+(5+9)/2
		// = 4, 5, 14, 16; Paeth picks the byte above each time, giving 5, 5, 5, 5.
		assertArrayEquals(new byte[] { 2, 3, 6, 8, 3, 4, 7, 9, 4, 5, 14, 16, 5, 5, 5, 5 }, rows);
	}

	/**
	 * A file cut inside a chunk gives no image, and a few bytes are no known signature.
	 */
	@Test
	public void truncatedInput() throws Exception {
		byte[] png = PngTests.write(new BufferedImage(4, 4, BufferedImage.TYPE_BYTE_GRAY), "png", false, null);
		// Dropping the last 20 bytes cuts through the 12-byte IEND chunk and into the chunk before
		// it, and no image container comes back.
		assertEquals(0, PngTests.read(Arrays.copyOf(png, png.length - 20), 8, 1).size());
		// -1 is the result when no format is detected.
		assertEquals(-1, ChunkUtils.detectFormat(Arrays.copyOf(png, 3)));
	}
}
