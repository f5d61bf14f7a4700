/*
 * Exercises the codec streams: bit packing at a chosen sample width, PackBits and BMP RLE
 * decoding, PackBits encoding by row, byte limiting and counting, a decoder driven by its decode
 * callback, and a buffer drained through a listener.
 */
package com.cytania.uio.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

import com.cytania.java.event.IActionEvent;
import com.cytania.java.event.IActionListener;

public class CodecStreamsTest {

	private static byte[] bytes(int... v) {
		byte[] b = new byte[v.length];
		for (int i = 0; i < v.length; i++)
			b[i] = (byte) v[i];
		return b;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A four-byte buffer makes each decoder deliver its output across several read calls.
		byte[] buf = new byte[4];
		for (int n; (n = in.read(buf, 0, buf.length)) >= 0; )
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	@Test
	public void bitStreamsPackAndUnpackFourBitSamples() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		BitOutputStream out = new BitOutputStream(bytes);
		out.setBitsToWrite(4);
		out.write(1);
		out.write(2);
		out.write(3);
		out.close();
		// Three 4-bit samples fill one and a half bytes; close flushes the last nibble padded with
		// zeros, which gives 0x30.
		assertArrayEquals(bytes(0x12, 0x30), bytes.toByteArray());
		BitInputStream in = new BitInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		in.setBitsToRead(4);
		assertEquals(1, in.read());
		assertEquals(2, in.read());
		assertEquals(3, in.read(4));
		// The zero pad nibble reads as one more sample before end of stream.
		assertEquals(0, in.read());
		assertEquals(-1, in.read());
	}

	@Test
	public void packBitsDecodesAndEncodesRuns() throws Exception {
		// Header 0xFE is -2, a run of 1 - (-2) = 3 copies of AA; header 0x02 copies the next 3
		// bytes literally.
		byte[] packed = bytes(0xFE, 0xAA, 0x02, 0x80, 0x00, 0x2A);
		byte[] plain = bytes(0xAA, 0xAA, 0xAA, 0x80, 0x00, 0x2A);
		assertArrayEquals(plain, readAll(new PackBitsInputStream(new ByteArrayInputStream(packed))));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PackBitsOutputStream.PackBitsApache enc = new PackBitsOutputStream.PackBitsApache(out, 4);
		enc.write(plain);
		enc.close();
		// the rows AA AA AA 80 and 00 2A are packed apart
		assertArrayEquals(bytes(0xFE, 0xAA, 0x00, 0x80, 0x01, 0x00, 0x2A), out.toByteArray());
		assertArrayEquals(plain, readAll(new PackBitsInputStream(new ByteArrayInputStream(out.toByteArray()))));
	}

	@Test
	public void bmpRleRowsStopAtEndOfLine() throws Exception {
		byte[] row8 = bytes(0x03, 0x41, 0x00, 0x00, 0x05, 0x42);
		// The 00 00 end-of-line code stops decoding, so the trailing 05 42 run is never expanded.
		assertArrayEquals(bytes(0x41, 0x41, 0x41), readAll(new RLE8InputStream(new ByteArrayInputStream(row8))));
		// a run of 3 pixels of 1 and 2 alternating, then 3 literal pixels 4 5 6 padded to a word
		byte[] row4 = bytes(0x03, 0x12, 0x00, 0x03, 0x45, 0x60, 0x00, 0x00);
		InputStream rle4 = new RLE4InputStream(new BitInputStream(new ByteArrayInputStream(row4)));
		// The output packs two 4-bit pixels per byte, so 1 2 1 followed by 4 5 6 becomes 12 14 56.
		assertArrayEquals(bytes(0x12, 0x14, 0x56), readAll(rle4));
	}

	@Test
	public void limitCountAndDecoderStreams() throws Exception {
		assertArrayEquals(bytes(1, 2, 3), readAll(new LimitedInputStream(new ByteArrayInputStream(bytes(1, 2, 3, 4, 5)), 3)));
		LimitedInputStream limited = new LimitedInputStream(new ByteArrayInputStream(bytes(1, 2, 3, 4, 5)), 3);
		// available reports the limit, 3, not the five bytes underneath.
		assertEquals(3, limited.available());
		assertEquals(2, limited.skip(2));
		assertArrayEquals(bytes(3), readAll(limited));
		CountInputStream count = new CountInputStream(new ByteArrayInputStream(bytes(7, 8, 9)), 10);
		count.read(new byte[2], 0, 2);
		// Starting at 10, reading two bytes and then one takes the count to 13; unread pushes the
		// 9 back and lowers the count to 12.
		count.unread(count.read());
		assertEquals(12, count.getCount());
		// No source stream is given, because decode writes each byte itself; returning true on the
		// third call ends the stream after that byte.
		DecoderInputStream dec = new DecoderInputStream(null) {
			int calls;

			protected boolean decode() {
				out.write(++calls);
				return calls == 3;
			}
		};
		assertArrayEquals(bytes(1, 2, 3), readAll(dec));
	}

	@Test
	public void extBufferIsDrainedWhenFullAndOnClose() throws Exception {
		final ByteArrayOutputStream sink = new ByteArrayOutputStream();
		final ByteArrayOutputStreamExt buf = new ByteArrayOutputStreamExt(4);
		buf.setActionListener(new IActionListener() {
			public void actionPerformed(IActionEvent e) {
				byte[] b = new byte[3];
				sink.write(b, 0, buf.drain(b));
			}
		});
		// Filling the four-byte buffer fires the listener once during this write, which moves out
		// 1 2 3; close fires it again for 4 5 6.
		buf.write(bytes(1, 2, 3, 4, 5, 6), 0, 6);
		assertArrayEquals(bytes(1, 2, 3), sink.toByteArray());
		buf.close();
		assertArrayEquals(bytes(1, 2, 3, 4, 5, 6), sink.toByteArray());
		assertTrue(buf.isDrained());
	}
}
