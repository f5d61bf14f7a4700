package com.cytania.reader.jpeg;

import static com.cytania.reader.jpeg.JpegSamples.H;
import static com.cytania.reader.jpeg.JpegSamples.W;
import static com.cytania.reader.jpeg.JpegSamples.assertRow;
import static com.cytania.reader.jpeg.JpegSamples.image;
import static com.cytania.reader.jpeg.JpegSamples.jpeg;
import static com.cytania.reader.jpeg.JpegSamples.read;
import static com.cytania.reader.jpeg.JpegSamples.reader;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cytania.java.event.VEvent;
import com.cytania.java.event.VEventListener;
import com.cytania.java.geom.IRectangle;
import com.cytania.reader.jpeg.enc.DCTImage;
import com.cytania.reader.tools.LoadEvent;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

/**
 * Job 3: decoding JPEG pixels, MCU row by MCU row (the decoder's start behind checkLicense).
 */
public class JpegDecoderTest {

	@Test
	public void decodesBaselineLikeImageIO() throws IOException {
		for (float q : new float[] { 0.3f, 0.9f }) {
			assertDecodes(jpeg(image(true), q, false, 0, false), 2);
			// 4:4:4, with a restart marker after every MCU at quality 30
			assertDecodes(jpeg(image(false), q, true, q < 0.5f ? 1 : 0, false), 3);
			// 4:2:0: chroma is replicated here, interpolated by ImageIO
			assertDecodes(jpeg(image(false), q, false, 0, false), 8);
		}
	}

	private static void assertDecodes(byte[] jpeg, int tolerance) throws IOException {
		BufferedImage expected = read(jpeg);
		JpegReader reader = reader(jpeg);
		JpegDecoder decoder = reader.createBaselineDecoder();
		DecodeHelper h = decoder.ensureHelper(null);
		int rows = h.getRowData().length;
		for (int y = 0; y < H; y++) {
			if (y % rows == 0) {
				decoder.decodeMCURow(h, y / rows);
			}
			assertRow(expected, y, (byte[]) h.getRowData()[y % rows], reader.getFrameHeader().getNf(), tolerance);
		}
	}

	/**
	 * A row further down than the rows decoded so far: the rows between are read first.
	 */
	@Test
	public void decodesRowAfterCachedRows() throws IOException {
		byte[] jpeg = jpeg(image(false), 0.9f, true, 0, false);
		JpegDecoder decoder = reader(jpeg).createBaselineDecoder();
		DecodeHelper h = decoder.ensureHelper(null);
		decoder.decodeMCURow(h, 0);
		decoder.decodeMCURow(h, 3);
		for (int y = 0; y < 8; y++) {
			assertRow(read(jpeg), 24 + y, (byte[]) h.getRowData()[y], 3, 3);
		}
	}

	/**
	 * With a crop region, a colour row is posted as the region's samples of every component.
	 */
	@Test
	public void postsCroppedColourRow() throws IOException {
		DecodeHelper h = reader(jpeg(image(false), 0.9f, true, 0, false)).createBaselineDecoder().ensureHelper(null);
		h.bounds = new IRectangle(2, 0, 4, 1);
		Object[] posted = new Object[1];
		h.addEventListener(new VEventListener(LoadEvent.class) {
			@Override
			protected void call(VEvent e) {
				posted[0] = ((LoadEvent) e).getData();
			}
		});
		byte[] row = new byte[W * 3];
		for (int i = 0; i < row.length; i++) {
			row[i] = (byte) i;
		}
		JpegRowWriter.postRow(h, row, 0);
		assertArrayEquals(Arrays.copyOfRange(row, 6, 18), (byte[]) posted[0]);
	}

	/**
	 * Entropy-coded bytes read in bulk move the stream position on, stuffed zero bytes included.
	 */
	@Test
	public void bulkReadAdvancesPosition() throws IOException {
		byte[] data = { 1, (byte) 0xFF, 0, 2, 3 };
		JpegSegmentStream stream = new JpegSegmentStream(10, new ByteArrayInputStream(data));
		assertEquals(4, stream.read(new byte[4]));
		assertEquals(15, stream.position);
	}

	/**
	 * Progressive: only the first scan is decoded. In ImageIO's script it holds the DC
	 * coefficients with a point transform of 1, which the decoder does not undo.
	 */
	@Test
	public void decodesFirstProgressiveScan() throws IOException {
		BufferedImage img = image(true);
		JpegReader reader = reader(jpeg(img, 0.9f, false, 0, true));
		assertEquals(0xC2, reader.getType());
		DCTImage dct = reader.createDCTImage();
		int q = dct.getQuantizationTables()[0].getQnt()[0];
		for (int my = 0; my < H / 8; my++) {
			for (int mx = 0; mx < W / 8; mx++) {
				short[][] block = dct.getMcu(mx, my)[0];
				double mean = Arrays.stream(img.getRaster().getPixels(mx * 8, my * 8, 8, 8, (int[]) null)).average()
						.getAsDouble();
				assertEquals((mean - 128) * 8 / q, 2 * block[0][0], 2);
				int ac = -Math.abs(block[0][0]);
				for (short[] row : block) {
					for (short v : row) {
						ac += Math.abs(v);
					}
				}
				assertEquals(0, ac);
			}
		}
	}

	/**
	 * A stream cut short ends the image: the rows after it stay as they are.
	 */
	@Test
	public void truncatedStreamEndsImage() throws IOException {
		byte[] jpeg = jpeg(image(false), 0.9f, false, 0, false);
		JpegDecoder decoder = reader(Arrays.copyOf(jpeg, jpeg.length - 200)).createBaselineDecoder();
		DecodeHelper h = decoder.ensureHelper(null);
		assertTrue(decoder.decodeMCURow(h, decoder.mcusInColumn - 1).length > 0);
	}
}
