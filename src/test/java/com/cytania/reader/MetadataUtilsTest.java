/*
 * Builds a small little-endian TIFF directory by hand, and JPEGs with and without a JFXX
 * thumbnail, then runs MetadataUtils helpers on them. These give the entry rows of each directory,
 * the XMP packet read back, a saved thumbnail, and transparent pixels filled with a background
 * colour. Directories come through IFDIterator from in-memory streams, so no file is read or
 * written.
 */
package com.cytania.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adobe.xmp.XMPConst;
import com.adobe.xmp.XMPMetaFactory;
import com.cytania.reader.marker.JpegMetadataReader;
import com.cytania.reader.tiff.IFDIterator;
import com.cytania.reader.tiff.IFD_Entry;
import com.cytania.reader.tiff.ImageFileDirectory;
import com.cytania.uio.UIOStreamBuilder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * Job 4 behind the licence check: the helpers of MetadataUtils on directories and segments read
 * without an ImageFile (MetadataUtils2 works only on ImageProcOptions).
 */
public class MetadataUtilsTest {

	@Test
	public void exifEntriesXmpAndThumbnail() throws Exception {
		// IFD0 with Make, XMP (encoded as TiffUtils stores it) and the EXIF IFD with ExposureTime 1/250
		String packet = "<x:xmpmeta xmlns:x='adobe:ns:meta/'><rdf:RDF xmlns:rdf='" + XMPConst.NS_RDF
				+ "'><rdf:Description rdf:about='' xmlns:xmp='" + XMPConst.NS_XMP + "' xmp:CreatorTool='Caf\u00e9'/></rdf:RDF></x:xmpmeta>";
		// IFD0 starts at 8: 2 bytes of count, 3 entries of 12 bytes and a 4-byte next offset end
		// at 50, where the XMP bytes are placed.
		byte[] xmp = MetadataUtils.encodeXMP(packet);
		// Adding 1 and clearing bit 0 rounds the XMP length up to an even offset; a length of 301
		// puts the EXIF IFD at 50 + 302.
		int exif = 50 + (xmp.length + 1 & ~1);
		// The EXIF IFD needs 2 + 12 + 4 = 18 bytes, plus 8 for its rational, so 26.
		ByteBuffer b = ByteBuffer.allocate(exif + 26).order(ByteOrder.LITTLE_ENDIAN);
		// The 0x4949 mark means little-endian, 42 is the TIFF magic, IFD0 sits at offset 8 and
		// holds 3 entries.
		b.putShort((short) 0x4949).putShort((short) 42).putInt(8).putShort((short) 3);
		// Make as ASCII (type 2) with 4 bytes fits the 4-byte value field, so "Cam\0" is stored in
		// place.
		b.putShort((short) 271).putShort((short) 2).putInt(4).put("Cam\0".getBytes());
		// XMP as BYTE (type 1), xmp.length long, at offset 50.
		b.putShort((short) 700).putShort((short) 1).putInt(xmp.length).putInt(50);
		// The EXIF pointer is a LONG (type 4) holding the EXIF offset, and a next offset of 0 ends
		// the chain before the XMP bytes.
		b.putShort((short) 34665).putShort((short) 4).putInt(1).putInt(exif).putInt(0).put(xmp);
		b.position(exif);
		// One RATIONAL (type 5) ExposureTime entry whose value lies at exif + 18, then 0 for no
		// next IFD, then 1 over 250.
		b.putShort((short) 1).putShort((short) 33434).putShort((short) 5).putInt(1).putInt(exif + 18).putInt(0).putInt(1).putInt(250);
		ImageFileDirectory ifd0 = new IFDIterator(new UIOStreamBuilder(b.array()).create()).nextElement();

		// One row per directory in the given order, so row 0 starts with Make and row 1 with
		// ExposureTime, whose rational prints as "1/250".
		IFD_Entry[][] entries = MetadataUtils.getEntries(new ImageFileDirectory[] { ifd0, ifd0.misc.getExifIFD() });
		assertEquals(271, entries[0][0].tag);
		assertEquals("Cam", entries[0][0].toString());
		assertEquals(33434, entries[1][0].tag);
		assertEquals("1/250", entries[1][0].toString());
		// The é must survive encodeXMP on the way in and getXMP on the way back out.
		assertEquals("Caf\u00e9", XMPMetaFactory.parseFromString(ifd0.misc.getXMP()).getPropertyString(XMPConst.NS_XMP, "CreatorTool"));

		// a JPEG without JFXX, image-resource or EXIF thumbnail has none to save
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpeg", jpeg);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// With no thumbnail, saveThumbnail returns false and writes nothing.
		assertFalse(MetadataUtils.saveThumbnail(new JpegMetadataReader(new UIOStreamBuilder(jpeg.toByteArray()).create()), out));
		assertArrayEquals(new byte[0], out.toByteArray());
		// a JFXX segment holding a 5x3 JPEG thumbnail, put after the SOI: the thumbnail is saved
		ByteArrayOutputStream thumb = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(5, 3, BufferedImage.TYPE_INT_RGB), "jpeg", thumb);
		byte[] j = jpeg.toByteArray(), t = thumb.toByteArray();
		// The copied SOI is followed by APP0 (0xFFE0), whose length t.length + 8 counts its 2
		// length bytes, "JFXX\0" and the one extension byte; that makes 10 + t.length added bytes
		// in all.
		ByteBuffer jfxx = ByteBuffer.allocate(j.length + 10 + t.length).put(j, 0, 2).putShort((short) 0xFFE0).putShort((short) (t.length + 8));
		// Extension code 0x10 marks a JPEG-coded thumbnail; the rest of the original JPEG follows.
		jfxx.put("JFXX\0".getBytes()).put((byte) 0x10).put(t).put(j, 2, j.length - 2);
		assertTrue(MetadataUtils.saveThumbnail(new JpegMetadataReader(new UIOStreamBuilder(jfxx.array()).create()), out));
		// out was still empty, so it now holds only the thumbnail JPEG, which must decode as 5x3.
		BufferedImage back = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(5, back.getWidth());
		assertEquals(3, back.getHeight());
	}

	@Test
	public void applyBackgroundFillsTransparentPixels() {
		BufferedImage bi = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		// The new ARGB pixel is fully transparent, and the background 10, 200, 30 turns it opaque
		// as 0xFF0AC81E (0x0A, 0xC8, 0x1E).
		MetadataUtils.applyBackground(bi, 10, 200, 30);
		assertEquals(0xFF0AC81E, bi.getRGB(0, 0));
	}
}
