/*
 * Writes small images through the ImageIO BMP writer at 1, 4, 8, 16, 24 and 32 bits per pixel,
 * stored plain, run-length coded or with bit fields, then reads the bytes back with BmpReader and
 * a BmpDecoder subclass and compares every decoded sample with the source raster. The helpers run
 * in order: indexed or image fills the pixels, bmp encodes them and check decodes and compares.
 */
package com.cytania.reader.bmp;

import static org.junit.Assert.assertEquals;

import com.cytania.reader.IOParameterBlock;

import java.awt.image.BufferedImage;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.bmp.BMPImageWriteParam;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Test;

/**
 * Decodes BMP pixels behind the licence check: BmpReader from the bytes, then BmpDecoder.
 */
public class BmpReaderTest {

	/** The decoder of a BMP, with its protected row read opened. */
	static class Decoder extends BmpDecoder {
		Decoder(BmpReader r) throws IOException {
			// The region is the whole image, so getRow can serve every row from 0 to height - 1.
			super(r, 0, 0, r.imageInfo.width, r.imageInfo.height);
		}

		byte[] row(int y) throws IOException {
			return getRow(y);
		}
	}

	static BufferedImage image(BufferedImage img, int colors) {
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				// 5 % colors is 1 for two colours and 5 for 16 or 256.
				if (colors > 0) {
					// runs at the start of each row, then single values
					img.getRaster().setSample(x, y, 0, x < 4 ? 5 % colors : (x * 3 + y) % colors);
				} else {
					img.setRGB(x, y, x * 0x2A1F07 + y * 0x0512A3);
				}
			}
		}
		return img;
	}

	static BufferedImage indexed(int bits, int w, int h) {
		byte[] c = new byte[1 << bits];
		for (int i = 0; i < c.length; i++) {
			// A grey ramp from 0 to 255: with 16 entries, index 1 gets 17 and index 15 gets 255.
			c[i] = (byte) (i * 255 / (c.length - 1));
		}
		// 1 and 4 bits use the packed binary type, several pixels to a byte; 8 bits give one byte
		// per pixel.
		int type = bits == 8 ? BufferedImage.TYPE_BYTE_INDEXED : BufferedImage.TYPE_BYTE_BINARY;
		return image(new BufferedImage(w, h, type, new IndexColorModel(bits, c.length, c, c, c)), c.length);
	}

	static byte[] bmp(BufferedImage img, String compression, boolean topDown) throws IOException {
		ImageWriter w = ImageIO.getImageWritersByFormatName("bmp").next();
		BMPImageWriteParam p = (BMPImageWriteParam) w.getDefaultWriteParam();
		if (compression != null) {
			p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			p.setCompressionType(compression);
		}
		p.setTopDown(topDown);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageOutputStream ios = ImageIO.createImageOutputStream(bos);
		w.setOutput(ios);
		w.write(null, new IIOImage(img, null, null), p);
		ios.close();
		return bos.toByteArray();
	}

	/**
	 * Compares each decoded pixel with the index, the 16-bit word or the RGB value of the image.
	 */
	static void check(BufferedImage img, byte[] bmp, int bits) throws IOException {
		BmpReader reader = new BmpReader(new IOParameterBlock(bmp));
		assertEquals(bits, reader.imageInfo.colorInfo.bitsPerPixel);
		Decoder d = new Decoder(reader);
		for (int y = 0; y < img.getHeight(); y++) {
			byte[] row = d.row(y);
			for (int x = 0; x < img.getWidth(); x++) {
				int v = 0;
				if (bits < 8) {
					// Packed pixels sit high bits first: for 4 bits and x = 3 the byte is 1 and
					// the shift is 8 - 4 - 4 = 0, the low nibble.
					v = (row[x * bits / 8] & 0xFF) >> 8 - bits - x * bits % 8 & (1 << bits) - 1;
				}
				// Deeper pixels take bits / 8 bytes, capped at 3, with the first byte lowest, so
				// 24-bit BGR bytes give 0xRRGGBB and the fourth byte of a 32-bit pixel is skipped.
				for (int i = Math.min(bits / 8, 3) - 1; i >= 0; i--) {
					v = v << 8 | row[x * bits / 8 + i] & 0xFF;
				}
				Object e = img.getRaster().getDataElements(x, y, null);
				// A 565 image yields its raw 16-bit word, a palette image its index, any other its
				// RGB without alpha.
				assertEquals(e instanceof short[] ? ((short[]) e)[0] & 0xFFFF
						: img.getColorModel() instanceof IndexColorModel ? img.getRaster().getSample(x, y, 0)
						: img.getRGB(x, y) & 0xFFFFFF, v);
			}
		}
	}

	@Test
	public void decodesEachDepthAndBothRleKinds() throws IOException {
		// ImageIO pads RLE4 absolute runs of an odd length against the format: width 10 keeps them even
		BufferedImage i1 = indexed(1, 13, 3), i4 = indexed(4, 10, 3), i8 = indexed(8, 9, 4);
		check(i1, bmp(i1, null, false), 1);
		check(i4, bmp(i4, null, false), 4);
		check(i4, bmp(i4, "BI_RLE4", false), 4);
		check(i8, bmp(i8, null, false), 8);
		check(i8, bmp(i8, "BI_RLE8", false), 8);
		BufferedImage rgb = image(new BufferedImage(5, 3, BufferedImage.TYPE_INT_RGB), 0);
		check(rgb, bmp(rgb, null, false), 24);
		// The same pixels stored top row first must decode to the same rows.
		check(rgb, bmp(rgb, null, true), 24);
		DirectColorModel cm = new DirectColorModel(32, 0xFF0000, 0xFF00, 0xFF);
		BufferedImage i32 = image(new BufferedImage(cm, cm.createCompatibleWritableRaster(5, 3), false, null), 0);
		check(i32, bmp(i32, "BI_BITFIELDS", false), 32);
		BufferedImage i16 = image(new BufferedImage(6, 2, BufferedImage.TYPE_USHORT_565_RGB), 0);
		check(i16, bmp(i16, null, false), 16);
	}
}
