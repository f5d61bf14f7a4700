/*
 * Checks JpegMetadataReader on JPEGs made by TestJpegs with added APP segments, and also a raw
 * planar image reader. app13 builds Photoshop APP13 data holding one image resource, read opens a
 * reader over a byte array, and first picks the first marker of a given class in file order. The
 * tests cover frame, table, ICC and IPTC parsing, XMP lookup, three kinds of embedded thumbnail,
 * and reading pixels and rows from separate colour planes.
 */
package com.cytania.reader.marker;

import com.adobe.xmp.XMPConst;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.LoadOp2;
import com.cytania.reader.ps6.ImageResourceBlock;
import com.cytania.uio.UIOStreamBuilder;
import org.junit.Test;

import javax.imageio.ImageIO;
import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class JpegMetadataReaderTest {

	static final byte[] IPTC = {0x1C, 2, 5, 0, 5, 'H', 'e', 'l', 'l', 'o', 0x1C, 2, 25, 0, 3, 'o', 'n', 'e'};

	/** APP13 data: the image-resource header and one resource block */
	static byte[] app13(int id, byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(JFIFApp13.PHOTOSHOP, 0, JFIFApp13.PHOTOSHOP.length);
		// The resource id fills bytes 4 and 5, two zero bytes follow, and the data length fills
		// the last four bytes big-endian with the upper two always 0.
		out.write(new byte[] {0x38, 0x42, 0x49, 0x4D, (byte) (id >> 8), (byte) id, 0, 0, 0, 0, (byte) (data.length >> 8), (byte) data.length}, 0, 12);
		out.write(data, 0, data.length);
		// Resource data is padded to an even length, while the length field keeps the unpadded
		// count.
		if (data.length % 2 != 0) {
			out.write(0);
		}
		return out.toByteArray();
	}

	static JpegMetadataReader read(byte[] jpeg) throws IOException {
		return new JpegMetadataReader(new UIOStreamBuilder(jpeg).create());
	}

	/**
	 * Returns null when no marker is of the class.
	 */
	static <T> T first(JpegMetadataReader jmr, Class<T> type) {
		for (Marker m : jmr.getMarkers()) {
			if (type.isInstance(m)) {
				return type.cast(m);
			}
		}
		return null;
	}

	/** Job 2: frame, scans, tables, ICC APP2 and Photoshop resources of a 4:2:0 JPEG at quality 30. */
	@Test
	public void parsesSegments() throws IOException {
		ICC_Profile srgb = ICC_Profile.getInstance(ColorSpace.CS_sRGB);
		ByteArrayOutputStream icc = new ByteArrayOutputStream();
		ICCApp2.create(srgb)[0].writeMarker(new DataOutputStream(icc));
		// The output of writeMarker begins with two marker bytes and two length bytes; both are
		// dropped because TestJpegs takes segment data without them.
		byte[] app2 = Arrays.copyOfRange(icc.toByteArray(), 4, icc.size());
		// 237 and 226 are APP13 and APP2 (0xE0 plus 13 and plus 2), inserted ahead of the writer's
		// own markers.
		byte[] jpeg = TestJpegs.jpeg(TestJpegs.image(16, 16, BufferedImage.TYPE_INT_RGB), 0.3f, null, false, 237, app13(1028, IPTC), 226, app2);
		JpegMetadataReader jmr = read(jpeg);

		SOFMarker sof = first(jmr, SOFMarker.class);
		assertEquals(16, sof.getX());
		assertEquals(3, sof.getNf());
		// ImageIO's default 4:2:0 sampling gives luma a factor of 2, so each MCU holds four luma
		// blocks plus one Cb and one Cr, six in all.
		assertEquals(2, sof.getMaxH());
		assertEquals(6, sof.getNb());
		// These are the offsets of each component's first block within the MCU: luma at 0, Cb at 4
		// and Cr at 5.
		assertArrayEquals(new int[] {0, 4, 5}, sof.getcOffset());
		assertEquals(1, jmr.frame.getScanCount());
		// Component 3, Cr, uses quantization table 1.
		assertEquals(1, jmr.frame.getComponentSpecification(3).Tqi);

		int[] luma = first(jmr, DQTMarker.class).getTable(0).getQnt();
		// At quality 30 the luma table has entries above 127 and none at zero.
		assertTrue(Arrays.stream(luma).min().getAsInt() > 0 && Arrays.stream(luma).max().getAsInt() > 127);
		// Tc 0 marks the first Huffman table as a DC table.
		assertEquals(0, first(jmr, DHTMarker.class).getTable(0).Tc);

		ICCApp2 iccMarker = first(jmr, ICCApp2.class);
		// The sRGB profile fits in a single APP2 marker.
		assertEquals(1, iccMarker.getMarkerCount());
		assertArrayEquals(srgb.getData(), iccMarker.getData());

		ImageResourceBlock[] irbs = jmr.imageResources.getImageResources();
		assertEquals(1, irbs.length);
		assertEquals(1028, irbs[0].getID());
		assertArrayEquals(IPTC, irbs[0].getData());
	}

	/** Job 7: the XMP packet of a JPEG; an APP1 without the XMP namespace is no XMP. */
	@Test
	public void readsXmp() throws IOException {
		String packet = "<x:xmpmeta xmlns:x='adobe:ns:meta/'/>";
		byte[] ns = XMPConst.NS_XMP.getBytes(StandardCharsets.US_ASCII);
		// copyOf pads with zeros, leaving one zero byte between the namespace and the packet.
		byte[] xmp = Arrays.copyOf(ns, ns.length + 1 + packet.length());
		// The packet is ASCII, so its UTF-8 byte count equals packet.length().
		System.arraycopy(packet.getBytes(StandardCharsets.UTF_8), 0, xmp, ns.length + 1, packet.length());
		BufferedImage img = TestJpegs.image(8, 8, BufferedImage.TYPE_BYTE_GRAY);
		// An APP1 whose data does not start with the XMP namespace gives an empty string, not
		// null.
		assertEquals("", read(TestJpegs.jpeg(img, 0.9f, null, false, 225, new byte[] {1, 2, 3})).getXMP());
		// The packet is still found when the XMP segment comes after an APP1 that is not XMP.
		assertEquals(packet, read(TestJpegs.jpeg(img, 0.9f, null, false, 225, new byte[] {1, 2, 3}, 225, xmp)).getXMP());
	}

	/** Job 8: thumbnail bytes of JFIF (raw RGB), JFXX (JPEG) and Photoshop resource 1036. */
	@Test
	public void findsThumbnails() throws IOException {
		BufferedImage img = TestJpegs.image(16, 16, BufferedImage.TYPE_INT_RGB);
		List<BufferedImage> thumb = Collections.singletonList(TestJpegs.image(4, 4, BufferedImage.TYPE_INT_RGB));
		byte[] jpegThumb = TestJpegs.jpeg(thumb.get(0), 0.9f, null, false);
		// The resource is a 28-byte header followed by the JPEG thumbnail; the header's first
		// three big-endian ints are set to 1, 4 and 4, and the rest stay 0.
		byte[] res = new byte[28 + jpegThumb.length];
		res[3] = 1;
		res[7] = 4;
		res[11] = 4;
		System.arraycopy(jpegThumb, 0, res, 28, jpegThumb.length);

		// This JPEG carries both a JFIF raw thumbnail and resource 1036, hence two thumbnails.
		JpegMetadataReader jmr = read(TestJpegs.jpeg(img, 0.9f, thumb, false, 237, app13(1036, res)));
		assertEquals(2, jmr.getThumbnailCount());
		JFIFApp0 jfif = first(jmr, JFIFApp0.class);
		assertEquals(4, jfif.width);
		// These are the raw RGB bytes of the JFIF thumbnail: the first pixel of image() has red 0,
		// green 0 and blue 0x40, so byte 2 is 0x40.
		assertEquals(0x40, jfif.rgb[2]);
		byte[] data = jmr.imageResources.getIRBsWithThumbnails()[0].getData();
		// Skipping the 28-byte header leaves only the JPEG for ImageIO.
		assertEquals(4, ImageIO.read(new ByteArrayInputStream(data, 28, data.length - 28)).getWidth());

		JFXXApp0 jfxx = first(read(TestJpegs.jpeg(img, 0.9f, thumb, true)), JFXXApp0.class);
		assertTrue(jfxx.isJPEGThumbnail());
		assertEquals(4, ImageIO.read(new ByteArrayInputStream(jfxx.getThumbnailData())).getHeight());
	}

	/** Planar raw data: the red, green and blue planes one after another, each read from its plane. */
	@Test
	public void rawReaderReadsPlanarChannels() throws IOException {
		byte[] planes = {1, 2, 3, 4, 11, 12, 13, 14, 21, 22, 23, 24};
		RawImageReader reader = new RawImageReader(2, 2, planes, true, 3);
		TiledImage image = new LoadOp2(reader, null);
		int[] pixel = new int[3];
		// Pixel (1,1) is index 3 in each 2 by 2 plane, so red 4, green 14 and blue 24.
		image.getPixel(1, 1, pixel);
		assertArrayEquals(new int[] {4, 14, 24}, pixel);
		// Row 1 is interleaved from the planes: pixels (0,1) and (1,1) are bytes 2 and 3 of each
		// plane, giving 3, 13, 23 and then 4, 14, 24.
		assertArrayEquals(new byte[] {3, 13, 23, 4, 14, 24}, new RawImageDecoder(reader, 0, 0, 2, 2).getRow(1));
	}
}
