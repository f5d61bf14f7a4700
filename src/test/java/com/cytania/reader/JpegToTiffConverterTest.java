package com.cytania.reader;

import static org.junit.Assert.assertEquals;

import com.cytania.reader.jpeg.enc.DCT_Utils;
import com.cytania.reader.tiff.IFDIterator;
import com.cytania.reader.tiff.ImageFileDirectory;
import com.cytania.uio.UIOStreamBuilder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * Job 5 behind the licence check: JPEG to TIFF conversion of DCT coefficients (the converter's
 * writing needs no TIFF licence: it writes the EXIF structure itself). The result is checked with
 * javax.imageio.
 */
public class JpegToTiffConverterTest {

	@Test
	public void convertsDctImageToJpegCompressedTiff() throws Exception {
		BufferedImage src = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 40; y++) {
			for (int x = 0; x < 40; x++) {
				src.setRGB(x, y, x * 6 << 16 | y * 6 << 8 | 128);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new JpegToTiffConverter(new JpegToTiffConverter.ParameterBlock(DCT_Utils.createImage(src, 95)).setStripHeight(2)).save(out);
		byte[] tiff = out.toByteArray();

		// strips of two rows of 16x16 MCUs (4:2:0), the last one fewer; a DCT image alone knows its size in whole MCUs
		ImageFileDirectory ifd = new IFDIterator(new UIOStreamBuilder(tiff).create()).nextElement();
		assertEquals(Compression.TIFF_JPEG.value, ifd.get.compression().value);
		assertEquals(2, ifd.get.stripByteCounts().length);
		BufferedImage back = ImageIO.read(new ByteArrayInputStream(tiff));
		assertEquals(48, back.getWidth());
		assertEquals(48, back.getHeight());
		// lossy: quality 95 with the chroma of 2x2 pixels shared
		for (int y = 0; y < 40; y++) {
			for (int x = 0; x < 40; x++) {
				int a = src.getRGB(x, y), b = back.getRGB(x, y);
				for (int shift = 0; shift < 24; shift += 8) {
					assertEquals(x + "," + y, a >> shift & 255, b >> shift & 255, 10);
				}
			}
		}
	}
}
