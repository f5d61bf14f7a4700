/*
 * Tests of the TIFF package that build TIFF bytes in one of three ways and read them back with
 * TiffUtils, IFDIterator and the directory accessors. The bytes come from the JDK TIFF plugin,
 * from the TiffBytes builder with hand-placed entries, or from TiffWriter. The static helpers are
 * shared by every test: image makes a fixed pixel pattern, imageio and readImageio write and read
 * multi-page files, assertSamePixels compares ARGB values, in and io wrap byte arrays, and save
 * serialises directories with TiffUtils.saveIFD. Paths that write a whole file end in a
 * SecurityException from the licence check.
 */
package com.cytania.reader.tiff;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cytania.reader.Compression;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.pro.color.ColorConstants.CS;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.bio.ByteArrayRandomAccessIO;
import com.cytania.uio.io.IOutils;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Test;

public class TiffTest {
	/**
	 * The two TIFF byte-order marks, read as a big-endian short of the first two header bytes: MM
	 * is big-endian and II little-endian. They are passed wherever the API takes an int order.
	 */
	static final int MM = 19789, II = 18761;

	static BufferedImage image(int type, int w, int h) {
		BufferedImage image = new BufferedImage(w, h, type);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Each channel is a coordinate times its own factor, masked to a byte, so
				// neighbouring pixels differ and a swapped or shifted channel shows. For example,
				// at x=1, y=1 red is 37, green 59 and blue (1+1)*23 = 46.
				image.setRGB(x, y, (x * 37 & 255) << 16 | (y * 59 & 255) << 8 | ((x + y) * 23 & 255));
			}
		}
		return image;
	}

	/** pages written by javax.imageio with the given compression */
	static byte[] imageio(String compression, BufferedImage... pages) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Takes the first TIFF writer that ImageIO reports; next() throws NoSuchElementException
		// if none is registered.
		ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
		try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
			writer.setOutput(ios);
			ImageWriteParam param = writer.getDefaultWriteParam();
			// MODE_EXPLICIT must be set before setCompressionType, which otherwise throws
			// IllegalStateException.
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			param.setCompressionType(compression);
			// A write sequence puts every page into one file as a chain of directories; null means
			// no stream metadata.
			writer.prepareWriteSequence(null);
			for (BufferedImage page : pages) {
				writer.writeToSequence(new IIOImage(page, null, null), param);
			}
			writer.endWriteSequence();
		}
		return out.toByteArray();
	}

	static BufferedImage[] readImageio(byte[] tiff) throws IOException {
		javax.imageio.ImageReader reader = ImageIO.getImageReadersByFormatName("tiff").next();
		try (ImageInputStream iis = ImageIO.createImageInputStream(new ByteArrayInputStream(tiff))) {
			reader.setInput(iis);
			// getNumImages(true) scans the whole chain, so the array has one slot per page.
			BufferedImage[] pages = new BufferedImage[reader.getNumImages(true)];
			for (int i = 0; i < pages.length; i++) {
				pages[i] = reader.read(i);
			}
			return pages;
		}
	}

	static void assertSamePixels(BufferedImage expected, BufferedImage actual) {
		assertEquals(expected.getWidth(), actual.getWidth());
		assertEquals(expected.getHeight(), actual.getHeight());
		for (int y = 0; y < expected.getHeight(); y++) {
			for (int x = 0; x < expected.getWidth(); x++) {
				// getRGB goes through each image's colour model, so images of different types
				// compare by ARGB value and not by raw samples.
				assertEquals(expected.getRGB(x, y), actual.getRGB(x, y));
			}
		}
	}

	static RandomAccessInput in(byte[] bytes) throws IOException {
		// Gives a read-only input over the bytes.
		return new UIOStreamBuilder(bytes).create();
	}

	static ByteArrayRandomAccessIO io(byte[] bytes) throws IOException {
		// Sized to the array and filled by one write; the tests use it where a file is edited in
		// place.
		ByteArrayRandomAccessIO io = new ByteArrayRandomAccessIO(bytes.length);
		io.write(bytes);
		return io;
	}

	static byte[] save(int order, ImageFileDirectory... ifds) throws IOException {
		ByteArrayRandomAccessIO out = new ByteArrayRandomAccessIO(1024);
		// The order is set before saving so the header and every value are written in it;
		// writesImages checks the first two bytes against it.
		out.setByteOrder(order);
		new TiffUtils().saveIFD(ifds, out);
		return out.toByteArray();
	}

	/**
	 * MM: IFD0 with Make, Model, XResolution, XMP and IPTC, an EXIF IFD (ExposureTime,
	 * ExifVersion) and a GPS IFD (GPSVersionID, GPSLatitude).
	 */
	static byte[] metadataTiff() {
		// Each ifd call places a directory at its first argument and links it to the second (0
		// ends the chain), then takes tag, type and value triples. The types are TIFF codes: 2
		// ASCII, 4 LONG, 5 RATIONAL, 1 BYTE, 7 UNDEFINED. Tags 34665 and 34853 point to the EXIF
		// and GPS directories at 300 and 400.
		return new TiffBytes(ByteOrder.BIG_ENDIAN, 600)
				.ifd(8, 0, 271, 2, "Cam", 272, 2, "X1", 282, 5, new int[] { 72, 1 }, 700, 1, "<x/>".getBytes(),
						33723, 7, new byte[] { 0x1c, 2, 0x78, 0, 2, 'h', 'i' }, 34665, 4, new int[] { 300 },
						34853, 4, new int[] { 400 })
				.ifd(300, 0, 0x829a, 5, new int[] { 1, 250 }, 0x9000, 7, "0230".getBytes())
				.ifd(400, 0, 0, 1, new byte[] { 2, 2, 0, 0 }, 2, 5, new int[] { 40, 1, 30, 1, 15, 1 }).bytes();
	}

	/** Job 1: header, IFD chain, entries and sub-IFDs. */
	@Test
	public void readsStructure() throws IOException {
		// Two LZW pages from ImageIO give the chain that the first part of the test reads.
		byte[] tiff = imageio("LZW", image(BufferedImage.TYPE_3BYTE_BGR, 4, 3), image(BufferedImage.TYPE_3BYTE_BGR, 4, 3));
		RandomAccessInput in = in(tiff);
		ImageFileDirectory[] ifds = new TiffUtils().getIFDs(in);
		assertEquals(2, ifds.length);
		assertEquals(2, new TiffUtils().getIFDCount(in));
		ImageFileDirectory ifd = ifds[0];
		// The next-IFD offset of page 0 must equal the offset at which page 1 was read, and page 1
		// is flagged as the end of the chain.
		assertEquals(ifds[1].ifdOffset, ifd.getNextIFDoffset());
		assertTrue(ifds[1].endOfChain);
		assertEquals(4, ifd.get.imageWidth());
		assertEquals(3, ifd.get.imageHeight());
		// Compression value 5 is LZW in TIFF.
		assertEquals(5, ifd.get.compression().value);
		assertArrayEquals(new int[] { 8, 8, 8 }, ifd.get.bitsPerSample());
		// Three 8-bit samples per pixel classify as RGB.
		assertEquals(CS.RGB, ifd.getImageInfo().colorInfo.colorSpace);
		// The StripOffsets entry (273) yields a blob for the first strip. Asking it for up to 999
		// bytes returns only the strip's own length, which must match StripByteCounts.
		assertEquals(ifd.get.stripByteCounts()[0], ifd.get.entryByTag(273).get.blob(0).getBytes(0, 999).length);

		// II, IFD0 with a sub-IFD, then IFD1
		byte[] hand = new TiffBytes(ByteOrder.LITTLE_ENDIAN, 300).ifd(8, 100, 256, 3, new int[] { 7 }, 330, 4, new int[] { 200 })
				.ifd(100, 0, 256, 4, new int[] { 9 }).ifd(200, 0, 256, 3, new int[] { 5 }).bytes();
		// IFD0 at 8 links to 100, while its SubIFDs entry (330) points to 200, which is outside
		// the main chain. So the iterator yields widths 7 and 9, and width 5 is reached only
		// through misc.
		IFDIterator it = new IFDIterator(in(hand));
		ImageFileDirectory ifd0 = it.nextElement();
		assertEquals(II, ifd0.getByteOrder());
		assertEquals(1, ifd0.misc.getIFDCount());
		assertEquals(5, ifd0.misc.getIFDAt(0).get.imageWidth());
		assertEquals(9, it.nextElement().get.imageWidth());
		// The iterator stops after IFD1 because its next offset is 0.
		assertFalse(it.hasMoreElements());

		// a width stored with two values, so out of the entry: the first value is the width
		byte[] twoWidths = new TiffBytes(ByteOrder.BIG_ENDIAN, 100).ifd(8, 0, 256, 4, new int[] { 6, 7 }).bytes();
		assertEquals(6, new IFDIterator(in(twoWidths)).nextElement().get.imageWidth());
	}

	/** Job 5: pages, thumbnail pages and a thumbnail in the image resources. */
	@Test
	public void findsPagesAndThumbnails() throws IOException {
		// A minimal JPEG: the SOI marker, two bytes, then the EOI marker.
		byte[] jpeg = { (byte) 0xff, (byte) 0xd8, 1, 2, (byte) 0xff, (byte) 0xd9 };
		// An image resource block is 4 signature bytes, a 2-byte id, an empty name padded to 2
		// bytes and a 4-byte size. Then come 28 header bytes left zero and the JPEG, giving 12 +
		// 28 + 6 = 46 bytes.
		byte[] irb = new byte[12 + 28 + jpeg.length];
		System.arraycopy("8BIM".getBytes(), 0, irb, 0, 4);
		irb[4] = 0x04;
		irb[5] = 0x0c; // resource 1036
		// Only the low byte of the big-endian size is set, since 28 + 6 = 34 fits in it.
		irb[11] = (byte) (28 + jpeg.length);
		System.arraycopy(jpeg, 0, irb, 40, jpeg.length);
		// Three directories carry NewSubfileType (254) values 0, 1 and 2, each with a tiny strip
		// at 390. The last one also holds the resource block under tag 34377.
		byte[] tiff = new TiffBytes(ByteOrder.LITTLE_ENDIAN, 400)
				.ifd(8, 100, 254, 4, new int[] { 0 }, 256, 3, new int[] { 2 }, 257, 3, new int[] { 1 }, 273, 4, new int[] { 390 }, 279, 4, new int[] { 2 })
				.ifd(100, 200, 254, 4, new int[] { 1 }, 256, 3, new int[] { 1 }, 257, 3, new int[] { 1 }, 273, 4, new int[] { 390 }, 279, 4, new int[] { 1 })
				.ifd(200, 0, 254, 4, new int[] { 2 }, 256, 3, new int[] { 2 }, 257, 3, new int[] { 1 }, 273, 4, new int[] { 390 }, 279, 4, new int[] { 2 }, 34377, 7, irb)
				.bytes();
		int images = 0, thumbnails = 0;
		for (ImageFileDirectory ifd : new TiffUtils().getIFDs(in(tiff))) {
			// Types 0 and 2 count as image or page and type 1 as a thumbnail, which gives the
			// totals 2 and 1.
			images += ifd.bool.isImage() || ifd.bool.isPage() ? 1 : 0;
			thumbnails += ifd.bool.isThumbnail() ? 1 : 0;
			// IFDReader must report the same width as the directory's entry.
			assertEquals(ifd.get.imageWidth(), new IFDReader(ifd).imageInfo.width);
			if (ifd.bool.hasThumbnail()) {
				assertEquals(1, ifd.misc.getThumbnailCount());
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// saveThumbnail writes only the JPEG bytes, without the 28-byte header in front of
				// them in the block.
				assertTrue(ifd.misc.saveThumbnail(out));
				assertArrayEquals(jpeg, out.toByteArray());
			}
		}
		assertEquals(2, images);
		assertEquals(1, thumbnails);
	}

	/** Job 6: tag names and values, EXIF, GPS, XMP and IPTC. */
	@Test
	public void readsMetadata() throws IOException {
		// Reads only IFD0; the EXIF and GPS directories are reached through its pointer entries.
		ImageFileDirectory ifd0 = new IFDIterator(in(metadataTiff())).nextElement();
		assertEquals("Cam", ifd0.get.make());
		assertEquals("X1", ifd0.get.entryByTag(272).get.value());
		assertEquals(IFDEntryMeta.MAKE, ifd0.get.entryByTag(271).get.entryMeta());
		// A RATIONAL prints as numerator/denominator, while xResolution.result holds the quotient
		// 72/1 = 72.0.
		assertEquals("72/1", ifd0.get.entry(IFDEntryMeta.X_RESOLUTION).toString());
		assertEquals(72.0, ifd0.getImageInfo().xResolution.result, 0);
		ImageFileDirectory exif = ifd0.misc.getExifIFD();
		assertEquals("1/250", exif.get.entry(IFDEntryMeta.EXPOSURE_TIME).toString());
		assertEquals("0230", exif.get.entry(IFDEntryMeta.EXIF_VERSION).toString());
		ImageFileDirectory gps = ifd0.misc.getGpsIFD();
		// GPSLatitude (tag 2) holds three rationals as six ints: 40/1, 30/1 and 15/1.
		assertArrayEquals(new int[] { 40, 1, 30, 1, 15, 1 }, (int[]) gps.get.entryByTag(2).get.value());
		// The four BYTE values 2, 2, 0, 0 of GPSVersionID print as one digit string.
		assertEquals("2200", gps.get.entry(IFDEntryMeta.GPS_VERSION_ID).toString());
		assertNull(ifd0.misc.getInteroperabilityIFD());
		assertEquals("<x/>", ifd0.misc.getXMP());
		// IPTC comes back as the raw bytes of tag 33723, and getIptcIFD reports that tag.
		assertArrayEquals(new byte[] { 0x1c, 2, 0x78, 0, 2, 'h', 'i' }, ifd0.misc.getIPTC());
		assertEquals(33723, ifd0.misc.getIptcIFD().tag);
		assertNull(exif.misc.getIptcIFD());
		assertEquals(IFDEntryMeta.EXPOSURE_TIME, IFDEntryMeta.getMeta(0x829a));
	}

	/**
	 * Job 8: TiffWriter pages in strips and tiles, uncompressed, PackBits and Deflate, both byte
	 * orders, and 1-bit pages whose rows end inside a byte, read back by javax.imageio.
	 */
	@Test
	public void writesImages() throws IOException {
		// The sizes are chosen so that 16-pixel tiles divide 32 exactly into 2x2 but leave a
		// partial tile at width 20, and 13-pixel 1-bit rows end inside a byte.
		BufferedImage bgr = image(BufferedImage.TYPE_3BYTE_BGR, 4, 3);
		BufferedImage rgb = image(BufferedImage.TYPE_INT_RGB, 32, 32);
		BufferedImage bits = image(BufferedImage.TYPE_BYTE_BINARY, 13, 5);
		BufferedImage edge = image(BufferedImage.TYPE_3BYTE_BGR, 20, 3);
		BufferedImage grey16 = TiffDecoderTest.image(BufferedImage.TYPE_USHORT_GRAY, 20, 3);
		// Every page is written and checked once per byte order.
		for (int order : new int[] { MM, II }) {
			TiffWriter writer = new TiffWriter(order);
			// A single trailing int is rows per strip, so 3 rows at 2 per strip give two strips.
			// Two trailing ints are tile width and height.
			writer.addImage(bgr, Compression.TIFF_UNCOMPRESSED, 2);
			writer.addImage(rgb, Compression.TIFF_UNCOMPRESSED, 16, 16);
			writer.addImage(bgr, Compression.get(TiffCompression.TYPE, TiffCompression.pack_bits), 2);
			writer.addImage(rgb, Compression.get(TiffCompression.TYPE, TiffCompression.deflate), 16, 16);
			writer.addImage(bits, Compression.TIFF_UNCOMPRESSED, 2);
			// The cast selects the overload that takes no strip or tile size.
			writer.addImage((RenderedImage) bits, Compression.TIFF_UNCOMPRESSED);
			writer.addImage(edge, Compression.TIFF_UNCOMPRESSED, 16, 16);
			writer.addImage(grey16, Compression.TIFF_UNCOMPRESSED, 16, 16);
			byte[] tiff = save(order, writer.getIFDs());
			// Both marks have first bytes below 128, so the sign extension of tiff[0] leaves the
			// comparison correct.
			assertEquals(order, (tiff[0] << 8) | tiff[1]);
			BufferedImage[] pages = readImageio(tiff);
			assertSamePixels(bgr, pages[0]);
			assertSamePixels(rgb, pages[1]);
			assertSamePixels(bgr, pages[2]);
			assertSamePixels(rgb, pages[3]);
			assertSamePixels(bits, pages[4]);
			assertSamePixels(bits, pages[5]);
			assertSamePixels(edge, pages[6]);
			assertSamePixels(grey16, pages[7]);
			// the other version's writer cuts the same right edge tile
			assertArrayEquals(TiffPageSet.createTiledBlobs(16, 16, edge, order)[0][1].getBytes(0, 768),
					TiffImageWriter.createTiledBlobs(16, 16, edge, order)[0][1].getBytes(0, 768));
			// 16x16 two-byte grey samples fill 512 bytes of a tile, just as 16x16x3 colour samples
			// fill 768.
			assertArrayEquals(TiffPageSet.createTiledBlobs(16, 16, grey16, order)[0][1].getBytes(0, 512),
					TiffImageWriter.createTiledBlobs(16, 16, grey16, order)[0][1].getBytes(0, 512));
			// ceil(3 / 2) = 2 strips for page 0 and (32 / 16)^2 = 4 tiles for page 1.
			assertEquals(2, new TiffUtils().getIFDs(in(tiff))[0].get.stripOffsets().length);
			assertEquals(4, new TiffUtils().getIFDs(in(tiff))[1].get.tileOffsets().length);
		}
		// writing a file goes through the licence check of the TIFF utilities, which refuses
		try {
			new TiffWriter().write(new IOParameterBlock().setDestination(new ByteArrayRandomAccessIO(8)));
			fail();
		} catch (SecurityException expected) {
		}
	}

	/** Job 9: merge, split, append, remove pages and edit entries, behind the licence check. */
	@Test
	public void editsPagesAndEntries() throws IOException {
		BufferedImage[] images = { image(BufferedImage.TYPE_3BYTE_BGR, 4, 3), image(BufferedImage.TYPE_INT_RGB, 5, 2),
				image(BufferedImage.TYPE_3BYTE_BGR, 3, 3) };
		// The third file comes from TiffWriter in II order, so merge has to join inputs made by
		// different writers.
		TiffWriter littleEndian = new TiffWriter(II);
		littleEndian.addImage(images[2], Compression.TIFF_UNCOMPRESSED, 3);
		byte[][] files = { imageio("LZW", images[0]), imageio("LZW", images[1]), save(II, littleEndian.getIFDs()) };
		TiffUtils utils = new TiffUtils();

		ByteArrayRandomAccessIO merged = new ByteArrayRandomAccessIO(1024);
		// merge chains the pages of the three inputs into one file in the order of the
		// enumeration.
		utils.merge(merged, Collections.enumeration(Arrays.asList(new IOParameterBlock(files[0]),
				new IOParameterBlock(files[1]), new IOParameterBlock(files[2]))));
		BufferedImage[] pages = readImageio(merged.toByteArray());
		assertEquals(3, pages.length);
		assertSamePixels(images[2], pages[2]);

		// split off page 2; drop page 1 (zero-based indexes)
		ImageFileDirectory[] ifds = utils.getIFDs(in(merged.toByteArray()));
		// Saving one directory gives a one-page file holding that page.
		assertSamePixels(images[1], readImageio(save(MM, ifds[1]))[0]);
		// The index array picks pages 0 and 2, so page 2 becomes the second page of the result.
		BufferedImage[] kept = readImageio(save(MM, utils.getIFDs(in(merged.toByteArray()), new int[] { 0, 2 })));
		assertSamePixels(images[2], kept[1]);

		// append page 1 after the last page
		ByteArrayRandomAccessIO io = io(merged.toByteArray());
		ImageFileDirectory last = utils.getLastIFD(io);
		long[] at = new long[1];
		// writeIFDs writes the copy at the current end of the file and reports through at[0] where
		// the directory landed.
		new IFDUtils().writeIFDs(io, new ImageFileDirectory[] { ifds[0] }, io.length(), at);
		// The last four bytes of a directory are its next-IFD offset, so writing at[0] there links
		// the new page onto the chain.
		io.seek(last.ifdOffset + last.getIfdLength() - 4);
		io.writeInt((int) at[0]);
		// The appended page is the fourth, at index 3.
		assertSamePixels(images[0], readImageio(io.toByteArray())[3]);

		// XMP: a new entry in a copy of the page, then replaced in place
		byte[] withXmp = save(MM, utils.insertXMP("<a/>", ifds[0]));
		assertEquals("<a/>", utils.getIFDs(in(withXmp))[0].misc.getXMP());
		io = io(withXmp);
		assertTrue(IFDEditor.setXMP(utils.getIFDs(io)[0], "<longer xmp packet/>"));
		assertEquals("<longer xmp packet/>", utils.getIFDs(in(io.toByteArray()))[0].misc.getXMP());
		// setXMP returns false for a page read from an ImageIO file, which has no XMP entry.
		assertFalse(IFDEditor.setXMP(utils.getIFDs(in(files[0]))[0], "<a/>"));
		// Tag 700 holds the XMP packet.
		assertNull(utils.removeEntry(ifds[0], 700).get.entryByTag(700));

		// the tree that orders entries keeps values whose hash codes are negative
		BitTreeNode<Integer> tree = new BitTreeNode<Integer>(null);
		for (int v : new int[] { -1, -2, 5 }) {
			tree.insert(tree, v);
		}
		ArrayList<Integer> values = new ArrayList<Integer>();
		tree.collectValues(tree, values);
		assertEquals(Arrays.asList(5, -2, -1), values);

		// stacking single-strip pages runs up to the licence check of the saving, which refuses
		try {
			utils.verticalMerge(new IOParameterBlock().setDestination(new ByteArrayRandomAccessIO(8)), ifds[0], ifds[0]);
			fail();
		} catch (SecurityException expected) {
		}
	}

	/** Job 10: XML dump of entries and the tree model of a directory. */
	@Test
	public void dumpsXmlAndTree() throws IOException {
		ImageFileDirectory ifd0 = new IFDIterator(in(metadataTiff())).nextElement();
		// Byte-valued entries, such as the XMP tag, appear Base64-encoded in the XML.
		String xml = XMLUtil.toXML(ifd0);
		assertTrue(xml.contains(Base64.getEncoder().encodeToString("<x/>".getBytes())));
		IFDNode node = IFDNode.create(ifd0, null);
		// Two extra children come first, with the EXIF directory at 0. The entries start at child
		// 2, so child 2 is Make, the lowest tag.
		assertEquals(2 + ifd0.get.entryCount(), node.getChildCount());
		assertEquals(ifd0.misc.getExifIFD(), ((IFDNode) node.getChildAt(0)).ifd);
		IFDEntryNode make = (IFDEntryNode) node.getChildAt(2);
		assertTrue(make.toString().endsWith("Cam"));
	}

	/** Job 11: an EXIF block, edited through its setter, written and read back. */
	@Test
	public void writesExif() throws IOException {
		ImageFileDirectory ifd0 = new IFDIterator(in(metadataTiff())).nextElement();
		EXIF exif = new EXIF(ifd0, ifd0.misc.getExifIFD());
		int[] changes = new int[1];
		// The one-element array lets the anonymous listener count calls, because captured locals
		// must be effectively final.
		exif.addEventListener(new IFD_ChangeListener() {
			@Override
			public void ifdChanged(IFD_ChangeEvent event) {
				changes[0]++;
			}
		});
		exif.set.width(5);
		// A single setter call must fire exactly one event.
		assertEquals(1, changes[0]);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// write emits a whole TIFF holding IFD0 with the new width and its EXIF and GPS pointers,
		// and no further directory.
		exif.write(out);
		IFDIterator it = new IFDIterator(in(out.toByteArray()));
		ImageFileDirectory read = it.nextElement();
		assertEquals(5, read.get.imageWidth());
		assertEquals("Cam", read.get.make());
		assertEquals("1/250", read.misc.getExifIFD().get.entry(IFDEntryMeta.EXPOSURE_TIME).toString());
		assertNotNull(read.misc.getGpsIFD());
		assertFalse(it.hasMoreElements());
	}

	/** Job 12: the JPEGs of a CR2 (JPEGInterchangeFormat and a strip). */
	@Test
	public void copiesCr2Jpegs() throws IOException {
		byte[] small = { (byte) 0xff, (byte) 0xd8, 7, (byte) 0xff, (byte) 0xd9 };
		byte[] large = { (byte) 0xff, (byte) 0xd8, 8, 9, (byte) 0xff, (byte) 0xd9 };
		// IFD0 holds JPEGInterchangeFormat (513) and its length (514), pointing to the small JPEG
		// at 200. IFD1 has one strip at 220 holding the large one, and put places the bytes at
		// those offsets.
		byte[] cr2 = new TiffBytes(ByteOrder.LITTLE_ENDIAN, 300)
				.ifd(8, 100, 513, 4, new int[] { 200 }, 514, 4, new int[] { small.length })
				.ifd(100, 0, 273, 4, new int[] { 220 }, 279, 4, new int[] { large.length })
				.put(200, small, small.length).put(220, large, large.length).bytes();
		RandomAccessInput in = in(cr2);
		ImageFileDirectory[] ifds = new TiffUtils().getIFDs(in);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// jpegSOI and jpegDataLength give the 513 and 514 values, so copying that range from the
		// input yields the small JPEG.
		IOutils.copy(ifds[0].get.jpegSOI(), ifds[0].get.jpegDataLength(), in, out);
		assertArrayEquals(small, out.toByteArray());
		// The 0x201 entry's blob returns only the small JPEG even when asked for 99 bytes.
		assertArrayEquals(small, ifds[0].get.entryByTag(0x201).get.blob(0).getBytes(0, 99));
		assertTrue(ifds[0].bool.hasJPEG());
		assertArrayEquals(large, ifds[1].get.entryByTag(273).get.blob(0).getBytes(0, ifds[1].get.stripByteCounts()[0]));
	}
}
