package com.cytania.reader.tiff;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.ba.BitBufferIn;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.zip.DeflaterOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.plugins.tiff.TIFFTag;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Test;

/**
 * Decodes TIFF pixels behind the licence check: IFD from IFDIterator, then IFDReader and
 * TiffDecoder.
 */
public class TiffDecoderTest {

	/** The decoder of the first IFD, with its protected reads opened. */
	static class Decoder extends TiffDecoder {
		Decoder(byte[] tiff) throws IOException {
			this(new IFDReader(new IFDIterator(new UIOStreamBuilder(tiff).create()).nextElement()));
		}

		private Decoder(IFDReader r) {
			super(r, 0, 0, r.imageInfo.width, r.imageInfo.height);
		}

		byte[] row(int y) throws IOException {
			return getRow(y);
		}

		byte[] tile(int i) {
			return readTile(i);
		}

		Object[] planes(int w, int h) throws IOException {
			return loadTile(0, 0, w, h).data;
		}

		int[][] planarOffsets() {
			return planarStripOffsets;
		}
	}

	@Test
	public void decodesStripsAndTilesOfEachCompression() throws Exception {
		BufferedImage rgb = image(BufferedImage.TYPE_3BYTE_BGR, 32, 32);
		checkRows(write(rgb, "LZW", 0, 317, 2, 278, 5), 8, 0);
		checkRows(write(image(BufferedImage.TYPE_USHORT_GRAY, 9, 4), "PackBits", 0), 16, 0);
		checkRows(write(image(BufferedImage.TYPE_BYTE_BINARY, 13, 3), null, 0), 1, 0);
		checkRows(write(image(BufferedImage.TYPE_BYTE_GRAY, 7, 3), "ZLib", 0), 8, 0);

		byte[] tiled = write(rgb, "Deflate", 16);
		Raster ref = ImageIO.read(new ByteArrayInputStream(tiled)).getRaster();
		Decoder d = new Decoder(tiled);
		for (int t = 0; t < 4; t++) {
			byte[] tile = d.tile(t);
			for (int i = 0; i < 16 * 16 * 3; i++) {
				assertEquals(ref.getSample(t % 2 * 16 + i / 3 % 16, t / 2 * 16 + i / 48, i % 3), tile[i] & 255);
			}
		}

		// planar RGB by hand, two strips per plane
		byte[][] planes = new byte[3][12];
		byte[][] strips = new byte[6][];
		for (int c = 0; c < 3; c++) {
			for (int i = 0; i < 12; i++) {
				planes[c][i] = (byte) (c * 80 + i * 7);
			}
			strips[2 * c] = Arrays.copyOf(planes[c], 8);
			strips[2 * c + 1] = Arrays.copyOfRange(planes[c], 8, 12);
		}
		Decoder planar = new Decoder(tiff(new int[][] { { 256, 3, 4 }, { 257, 3, 3 }, { 258, 3, 8, 8, 8 }, { 259, 3, 1 },
				{ 262, 3, 2 }, { 277, 3, 3 }, { 278, 3, 2 }, { 284, 3, 2 } }, strips));
		Object[] decoded = planar.planes(4, 3);
		for (int c = 0; c < 3; c++) {
			assertArrayEquals(planes[c], (byte[]) decoded[c]);
		}
		// the strips lie one after another: the last one starts 2 planes and 1 strip of 8 bytes on
		assertEquals(planar.planarOffsets()[0][0] + 2 * 12 + 8, planar.planarOffsets()[2][1]);

		// 16 bits with Predictor 2 (javax.imageio has none), hand-made in both byte orders: the low
		// bytes carry into the high bytes
		int[] values = { 0x12f0, 0x1380, 0x2000, 0xff7f, 0x0081 };
		for (ByteOrder order : new ByteOrder[] { ByteOrder.BIG_ENDIAN, ByteOrder.LITTLE_ENDIAN }) {
			ByteBuffer diff = ByteBuffer.allocate(10).order(order);
			for (int i = 0; i < 5; i++) {
				diff.putShort((short) (values[i] - (i > 0 ? values[i - 1] : 0)));
			}
			ByteBuffer row = ByteBuffer.wrap(new Decoder(tiff(order, new int[][] { { 256, 3, 5 }, { 257, 3, 1 },
					{ 258, 3, 16 }, { 259, 3, 8 }, { 262, 3, 1 }, { 277, 3, 1 }, { 278, 3, 1 }, { 317, 3, 2 } },
					deflate(diff.array()))).row(0)).order(order);
			for (int i = 0; i < 5; i++) {
				assertEquals(values[i], row.getShort(2 * i) & 0xffff);
			}
		}
	}

	@Test(timeout = 20000)
	public void decodesFaxAndThunderscan() throws Exception {
		BufferedImage page = image(BufferedImage.TYPE_BYTE_BINARY, 40, 10);
		byte[] t6 = write(page, "CCITT T.6", 0);
		checkRows(t6, 1, 1);
		checkRows(write(page, "CCITT T.4", 0, 292, 0), 1, 1);
		checkRows(write(page, "CCITT T.4", 0, 292, 1, 266, 2), 1, 1);

		// the T.6 strip again, as BlackIsZero and cut short: rows past the end stay white
		Decoder d = new Decoder(t6);
		int offset = d.directory.get.stripOffsets()[0];
		byte[] strip = Arrays.copyOfRange(t6, offset, offset + d.directory.get.stripByteCounts()[0]);
		int[][] ifd = { { 256, 3, 40 }, { 257, 3, 10 }, { 258, 3, 1 }, { 259, 3, 4 }, { 262, 3, 1 }, { 277, 3, 1 },
				{ 278, 3, 10 } };
		Raster ref = ImageIO.read(new ByteArrayInputStream(t6)).getRaster();
		byte[] inverted = new Decoder(tiff(ifd, strip)).row(9);
		ifd[4][2] = 0;
		byte[] cut = new Decoder(tiff(ifd, Arrays.copyOf(strip, 4))).row(9);
		for (int x = 0; x < 40; x++) {
			assertEquals(ref.getSample(x, 9, 0), sample(inverted, x, 1));
			assertEquals(0, sample(cut, x, 1));
		}

		// the 2-D line writer fills its first line from the first pixel on
		CyclicSampleWriter lines = new CyclicSampleWriter(4, new SampleBitWriter() {
			@Override
			void writeBits(int count, int value) {
			}
		}, true);
		lines.writeCodePair(1, 3);
		assertArrayEquals(new byte[] { 0, 1, 1, 1 }, lines.next);

		// T.4 with 1-D coding only has no tag bit after EOL: the line's data follows it at once
		BitBufferIn bb = BitBufferIn.create(new byte[] { 0, 0x1a });
		new IFaxDecoderT4(8, 1, false, null).findNextLine(bb);
		assertEquals(5, bb.get(3));

		// compression 2 reads FaxCodeTables, whose codes are hidden (README): it only must not hang
		assertEquals(5, new Decoder(write(page, "CCITT RLE", 0)).row(0).length);

		// Thunderscan: raw pixel, run, 2-bit and 3-bit deltas (one of each set skipped)
		d = new Decoder(tiff(new int[][] { { 256, 3, 6 }, { 257, 3, 2 }, { 258, 3, 4 }, { 259, 3, 32809 },
				{ 262, 3, 1 }, { 277, 3, 1 }, { 278, 3, 2 } },
				new byte[] { (byte) 0xc5, 0x02, 0x5e, (byte) 0x9c, (byte) 0xcf, (byte) 0xaf, 0x03 }));
		assertArrayEquals(new byte[] { 0x55, 0x56, 0x58 }, d.row(0));
		assertArrayEquals(new byte[] { (byte) 0xfc, (byte) 0xbb, (byte) 0xbb }, d.row(1));
		assertEquals(0x70, new ThunderInputStream(1, 1, new ByteArrayInputStream(new byte[] { (byte) 0xc7 })).read());
	}

	/**
	 * Compares every decoded row with ImageIO's reading.
	 * @param flip 1 for WhiteIsZero pages, which ImageIO reads as 0 = black
	 */
	static void checkRows(byte[] tiff, int bits, int flip) throws IOException {
		Raster ref = ImageIO.read(new ByteArrayInputStream(tiff)).getRaster();
		Decoder d = new Decoder(tiff);
		int bands = ref.getNumBands();
		for (int y = 0; y < ref.getHeight(); y++) {
			byte[] row = d.row(y);
			for (int i = 0; i < ref.getWidth() * bands; i++) {
				assertEquals(ref.getSample(i / bands, y, i % bands) ^ flip, sample(row, i, bits));
			}
		}
	}

	/** @return sample i of a packed row, MSB first */
	static int sample(byte[] row, int i, int bits) {
		int v = 0;
		for (int b = i * bits; b < (i + 1) * bits; b++) {
			v = v << 1 | row[b >> 3] >> (7 - (b & 7)) & 1;
		}
		return v;
	}

	static BufferedImage image(int type, int w, int h) {
		BufferedImage bi = new BufferedImage(w, h, type);
		WritableRaster r = bi.getRaster();
		Random rnd = new Random(w * h);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				for (int b = 0; b < r.getNumBands(); b++) {
					r.setSample(x, y, b, rnd.nextInt(1 << r.getSampleModel().getSampleSize(b)));
				}
			}
		}
		return bi;
	}

	/**
	 * Writes a TIFF with javax.imageio.
	 * @param tile tile size, 0 for strips
	 * @param fields pairs of tag and value added to the directory
	 */
	static byte[] write(BufferedImage bi, String compression, int tile, int... fields) throws IOException {
		ImageWriter w = ImageIO.getImageWritersByFormatName("tiff").next();
		ImageWriteParam p = w.getDefaultWriteParam();
		if (compression != null) {
			p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			p.setCompressionType(compression);
		}
		if (tile > 0) {
			p.setTilingMode(ImageWriteParam.MODE_EXPLICIT);
			p.setTiling(tile, tile, 0, 0);
		}
		TIFFDirectory dir = TIFFDirectory.createFromMetadata(w.getDefaultImageMetadata(new ImageTypeSpecifier(bi), p));
		for (int i = 0; i < fields.length; i += 2) {
			TIFFTag tag = BaselineTIFFTagSet.getInstance().getTag(fields[i]);
			boolean isShort = tag.isDataTypeOK(TIFFTag.TIFF_SHORT);
			dir.addTIFFField(new TIFFField(tag, isShort ? TIFFTag.TIFF_SHORT : TIFFTag.TIFF_LONG, 1,
					isShort ? new char[] { (char) fields[i + 1] } : new long[] { fields[i + 1] }));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
			w.setOutput(ios);
			w.write(null, new IIOImage(bi, null, dir.getAsMetadata()), p);
		}
		return out.toByteArray();
	}

	/**
	 * A TIFF by hand (big-endian unless an order is given): entries {tag, type (3 or 4), values...},
	 * then the strips, whose offsets and lengths are added as LONG entries.
	 */
	static byte[] tiff(int[][] entries, byte[]... strips) {
		return tiff(ByteOrder.BIG_ENDIAN, entries, strips);
	}

	static byte[] tiff(ByteOrder order, int[][] entries, byte[]... strips) {
		List<int[]> ifd = new ArrayList<>(Arrays.asList(entries));
		int[] offsets = new int[strips.length + 2], counts = new int[strips.length + 2];
		offsets[0] = 273;
		counts[0] = 279;
		offsets[1] = counts[1] = 4;
		ifd.add(offsets);
		ifd.add(counts);
		ifd.sort(Comparator.comparingInt(e -> e[0]));
		ByteBuffer b = ByteBuffer.allocate(1 << 16).order(order);
		int values = 14 + 12 * ifd.size(), pos = values + 64;
		for (int i = 0; i < strips.length; i++) {
			offsets[i + 2] = pos;
			counts[i + 2] = strips[i].length;
			b.position(pos);
			b.put(strips[i]);
			pos += strips[i].length;
		}
		b.position(0);
		b.putShort((short) (order == ByteOrder.BIG_ENDIAN ? 0x4d4d : 0x4949)).putShort((short) 42).putInt(8)
				.putShort((short) ifd.size());
		for (int[] e : ifd) {
			int n = e.length - 2, size = e[1] == 3 ? 2 : 4, at = b.position() + 8;
			b.putShort((short) e[0]).putShort((short) e[1]).putInt(n).putInt(0);
			if (n * size > 4) {
				b.putInt(at, values);
				at = values;
				values += n * size;
			}
			for (int i = 0; i < n; i++) {
				if (size == 2) {
					b.putShort(at + 2 * i, (short) e[i + 2]);
				} else {
					b.putInt(at + 4 * i, e[i + 2]);
				}
			}
		}
		return Arrays.copyOf(b.array(), pos);
	}

	static byte[] deflate(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(out)) {
			z.write(data);
		}
		return out.toByteArray();
	}
}
