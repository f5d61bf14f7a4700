package com.cytania.reader.jpeg;

import com.cytania.java.geom.IDimension;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.marker.TestJpegs;
import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class JpegFileTest {

	/** Job 1: a JPEG is recognised and its size read from the first SOF. */
	@Test
	public void recognisesAndReadsSize() throws IOException {
		byte[] jpeg = TestJpegs.jpeg(TestJpegs.image(13, 7, BufferedImage.TYPE_BYTE_GRAY), 0.9f, null, false);
		assertTrue(JpegFile.canRead(jpeg));
		assertFalse(JpegFile.canRead(new byte[] {(byte) 0x89, 0x50}));
		IDimension size = JpegFile.quickInfo(new IOParameterBlock(jpeg));
		assertEquals(13, size.width);
		assertEquals(7, size.height);
	}

	/** A stream that ends before any SOF is a read past the end. */
	@Test(expected = IOException.class)
	public void noFrameHeader() throws IOException {
		JpegFile.quickInfo(new IOParameterBlock(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9}));
	}
}
