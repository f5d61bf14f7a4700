package com.cytania.reader.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.LoadOp2;
import com.cytania.uio.RandomAccessInput;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Test;

/**
 * Decodes GIF frames behind the licence check: screen descriptor, global palette and the pages as
 * GifFile reads them, then GifPageReader and its decoder.
 */
public class GifPageTest {

	/** A 4-colour image 13 pixels wide whose index 3 is transparent. */
	static BufferedImage image(int shift, int height) {
		byte[] r = { 0, (byte) 255, 0, 0 }, g = { 0, 0, (byte) 255, 0 }, b = { 0, 0, 0, (byte) 255 };
		IndexColorModel cm = new IndexColorModel(2, 4, r, g, b, 3);
		BufferedImage img = new BufferedImage(13, height, BufferedImage.TYPE_BYTE_BINARY, cm);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < 13; x++) {
				img.getRaster().setSample(x, y, 0, (x * shift + y) % 4);
			}
		}
		return img;
	}

	/** Two frames with a global palette: the first interlaced, the second not. */
	static byte[] animated(BufferedImage first, BufferedImage second) throws IOException {
		ImageWriter w = ImageIO.getImageWritersByFormatName("gif").next();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageOutputStream ios = ImageIO.createImageOutputStream(bos);
		w.setOutput(ios);
		w.prepareWriteSequence(null);
		ImageWriteParam p = w.getDefaultWriteParam();
		w.writeToSequence(new IIOImage(first, null, null), p);
		p.setProgressiveMode(ImageWriteParam.MODE_DISABLED);
		w.writeToSequence(new IIOImage(second, null, null), p);
		w.endWriteSequence();
		ios.close();
		return bos.toByteArray();
	}

	/** The pages as GifFile reads them: screen descriptor, global palette, then block after block. */
	static List<GifPage> pages(byte[] gif) throws IOException {
		RandomAccessInput in = new IOParameterBlock(gif).getSourceStream();
		ScreenDescriptor sd = new ScreenDescriptor(new IOParameterBlock(in), 6);
		ColorTable2 palette = new ColorTable2(in, in.getFilePointer(), sd.getColorMapSize());
		List<GifPage> pages = new ArrayList<GifPage>();
		for (long p = in.getFilePointer(); in.read() != ';'; p = in.getFilePointer()) {
			pages.add(new GifPage(new IOParameterBlock(in), p, sd, palette));
		}
		return pages;
	}

	/** Every pixel LoadOp2 (the facade's path) reads equals the frame's. */
	static void assertLoaded(Raster expected, GifPage page) throws IOException {
		TiledImage image = new LoadOp2(new GifPageReader(page), null);
		int[] pixel = new int[1];
		for (int y = 0; y < expected.getHeight(); y++) {
			for (int x = 0; x < expected.getWidth(); x++) {
				image.getPixel(x, y, pixel);
				assertEquals(x + "," + y, expected.getSample(x, y, 0), pixel[0]);
			}
		}
	}

	@Test
	public void decodesFramesWithTransparencyAndInterlace() throws IOException {
		BufferedImage[] frames = { image(1, 8), image(3, 6) };
		byte[] gif = animated(frames[0], frames[1]);
		// a colour resolution of 1 bit: the 4-colour palette sets 2-bit pixels; rows end inside a byte
		gif[10] = (byte) 0x81;
		List<GifPage> pages = pages(gif);
		assertEquals(2, pages.size());
		assertTrue(pages.get(0).imageDescriptor.isInterlaced());
		assertFalse(pages.get(1).imageDescriptor.isInterlaced());
		for (int i = 0; i < 2; i++) {
			GifPage page = pages.get(i);
			assertTrue(page.hasTransparency());
			assertEquals(0, ((IndexColorModel) page.createColorModel()).getAlpha(3));
			int bits = page.imageInfo.colorInfo.bitsPerPixel;
			assertEquals(frames[i].getHeight(), page.imageInfo.height);
			IRectangle all = new IRectangle(0, 0, 13, page.imageInfo.height);
			GifPageDecoder d = (GifPageDecoder) new GifPageReader(page).createDecoder(all);
			for (int y = 0; y < page.imageInfo.height; y++) {
				byte[] row = d.getRow(y);
				for (int x = 0; x < 13; x++) {
					int v = (row[x * bits / 8] & 0xFF) >> 8 - bits - x * bits % 8 & (1 << bits) - 1;
					assertEquals(frames[i].getRaster().getSample(x, y, 0), v);
				}
			}
			assertLoaded(frames[i].getRaster(), page);
		}
	}

	@Test
	public void readsPlainTextDelayAndThreeBitPixels() throws IOException {
		byte[] c = new byte[8];
		for (int i = 0; i < 8; i++) {
			c[i] = (byte) (i * 36);
		}
		BufferedImage img = new BufferedImage(13, 4, BufferedImage.TYPE_BYTE_INDEXED, new IndexColorModel(3, 8, c, c, c, 7));
		for (int y = 0; y < 4; y++) {
			for (int x = 0; x < 13; x++) {
				img.getRaster().setSample(x, y, 0, (x * 3 + y) % 8);
			}
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageIO.write(img, "gif", bos);
		byte[] gif = bos.toByteArray();
		int gce = 13 + 24;// header, screen descriptor, 8-colour palette
		assertEquals(0xF9, gif[gce + 1] & 0xFF);
		gif[gce + 4] = 2;// delay 0x0102, little-endian
		gif[gce + 5] = 1;
		// a plain-text extension before the graphic control extension: grid at (1,0), 12x8, text "abcde"
		byte[] text = { 0x21, 1, 12, 1, 0, 0, 0, 12, 0, 8, 0, 4, 8, 1, 0, 3, 'a', 'b', 'c', 2, 'd', 'e', 0 };
		bos.reset();
		bos.write(gif, 0, gce);
		bos.write(text);
		// an extension of a label the reader does not know, with two data blocks: it is skipped
		bos.write(new byte[] { 0x21, 0x02, 3, 'x', 'y', 'z', 1, 'w', 0 });
		bos.write(gif, gce, gif.length - gce);
		List<GifPage> pages = pages(bos.toByteArray());
		assertEquals(1, pages.size());
		GifPage page = pages.get(0);
		assertEquals(0x0102, ((GraphicColorExtension) page.findExtension(249, 0)).delayTime);
		assertEquals("abcde", ((PlainTextExtension) page.findExtension(1, 0)).getComment());
		assertEquals(3, page.imageInfo.colorInfo.bitsPerPixel);
		assertLoaded(img.getRaster(), page);
	}

	@Test
	public void decodesDataShorterThanFourBytesOrNone() throws IOException {
		byte[] c = { 0, 1, 2, 3 };
		BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_BINARY, new IndexColorModel(2, 4, c, c, c));
		img.getRaster().setSample(0, 0, 0, 2);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageIO.write(img, "gif", bos);
		GifPage page = pages(bos.toByteArray()).get(0);
		assertTrue(page.dataBlocks.get(0).length < 4);
		assertLoaded(img.getRaster(), page);
		// no data blocks at all: the image stays at index 0
		page.dataBlocks.clear();
		new LZWDecoder(page).decodeImage();
		assertEquals(0, page.rows[0][0]);
	}

	@Test
	public void recognitionNeverThrows() {
		// the GIF signatures are hidden, so no input is taken for a GIF
		assertFalse(GifFile.canRead(new byte[3]));
	}
}
