package com.cytania.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cytania.uio.RandomAccessInput;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * Recognises formats from their first bytes; no ImageFile is made.
 */
public class ReaderFactoryTest {

	static byte[] written(String format) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), format, out);
		return out.toByteArray();
	}

	static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.ISO_8859_1);
	}

	static FileType identify(byte[] b) {
		return Cytania.identify(new IOParameterBlock(b));
	}

	@Test
	public void recognisesFormatFromFirstBytes() throws IOException {
		byte[] tiff = written("tiff");
		assertEquals(FileType.TIFF, identify(tiff));
		assertEquals(FileType.JPEG, identify(written("jpeg")));
		assertEquals(FileType.BMP, identify(written("bmp")));
		assertEquals(FileType.PNM, identify(bytes("P6\n4 3\n255\n")));
		assertEquals(FileType.PSD, identify(bytes("8BPS\0\1\0\0\0\0\0\0\0\3")));
		// binary EPS header
		assertEquals(FileType.EPS, identify(bytes("\u00c5\u00d0\u00d3\u00c6\u0020\0\0\0")));
		// a TIFF header is CR2 only with the CR signature and major version 2 after it
		assertEquals(FileType.CR2, identify(bytes("II*\0\u0010\0\0\0CR\2\0")));
		assertEquals(FileType.TIFF, identify(bytes("II*\0\u0010\0\0\0CR\3\0")));
		assertEquals(FileType.CRW, identify(bytes("II\u001a\0\0\0HEAPCCDR\2\0\1\0")));

		// held back: the PNG and GIF signatures are hidden (empty), so nothing matches them
		assertNull(identify(written("png")));
		assertNull(identify(written("gif")));

		// unknown, a PAM header and a file shorter than any signature
		assertNull(identify(bytes("hello, world")));
		assertNull(identify(bytes("P7\nWIDTH 4\n")));
		assertNull(identify(bytes("M")));

		// the input's position is kept
		RandomAccessInput in = new IOParameterBlock(tiff).getSourceStream();
		in.seek(5);
		assertEquals(FileType.TIFF, Cytania.identify(in));
		assertEquals(5, in.getFilePointer());
	}
}
