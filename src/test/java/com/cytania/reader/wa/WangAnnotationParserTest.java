/*
 * Packs annotation records by hand into a little-endian TIFF whose single entry is tag 32932. It
 * checks that MetadataUtils.getAnnotations turns them into one WangAnnotation with its bounds,
 * colour, line, font and named blocks. A block whose size runs past the data must fail with
 * EOFException.
 */
package com.cytania.reader.wa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cytania.reader.MetadataUtils;
import com.cytania.reader.tiff.IFDIterator;
import com.cytania.reader.tiff.ImageFileDirectory;
import com.cytania.uio.UIOStreamBuilder;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;

public class WangAnnotationParserTest {

	/** A TIFF whose only entry is the annotation tag (BYTE) holding data. */
	private static ImageFileDirectory tiff(byte[] data) throws IOException {
		// The 8-byte header, 2-byte count, one 12-byte entry and 4-byte next offset take 26 bytes,
		// so the data starts at 26, the offset stored in the entry.
		ByteBuffer b = ByteBuffer.allocate(26 + data.length).order(ByteOrder.LITTLE_ENDIAN);
		b.putShort((short) 0x4949).putShort((short) 42).putInt(8).putShort((short) 1);
		// Type 1 is BYTE and the count is the data length, so the value lies outside the entry
		// whenever it exceeds 4 bytes.
		b.putShort((short) 32932).putShort((short) 1).putInt(data.length).putInt(26).putInt(0).put(data);
		return new IFDIterator(new UIOStreamBuilder(b.array()).create()).nextElement();
	}

	private static void block(ByteBuffer b, int type, String name, byte[] data) {
		// Each block is written as type, size 12 + data length, the name padded to 8 bytes by
		// moving the position, then the data length and the data. Names must be at most 8
		// characters.
		b.putInt(type).putInt(12 + data.length).put(name.getBytes()).position(b.position() + 8 - name.length());
		b.putInt(data.length).put(data);
	}

	/** Job 7: a default block, a hollow rectangle mark and a block of that mark. */
	@Test
	public void readsAnnotations() throws IOException {
		ByteBuffer b = ByteBuffer.allocate(400).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(0).putInt(1);
		block(b, 2, "dflt", new byte[] { 1, 2 });
		// A record of type 5 and size 164; the points 10,10 and 50,30 become Rectangle(10, 10, 40,
		// 20).
		b.putInt(5).putInt(164).putInt(5).putInt(10).putInt(10).putInt(50).putInt(30);
		// The colour bytes 0, 0, 255 must come back as red.
		b.put(new byte[] { 0, 0, (byte) 255, 0 }).put(new byte[4]).putInt(0).putInt(1).putInt(3).putInt(0).putInt(0);
		// A font height of -12 comes back as size 12.
		b.putInt(-12).putInt(0).putInt(0).putInt(0).putInt(700).put(new byte[8]).put("Arial".getBytes()).put(new byte[27]);
		// Pads the 108 bytes written into this record so far up to its declared 164.
		b.put(new byte[164 - 108]);
		block(b, 6, "text", "hi".getBytes());
		byte[] data = new byte[b.position()];
		b.rewind();
		b.get(data);

		WangAnnotation[] marks = MetadataUtils.getAnnotations(tiff(data));
		assertEquals(1, marks.length);
		WangAnnotation mark = marks[0];
		assertEquals(5, mark.type);
		assertEquals(new Rectangle(10, 10, 40, 20), mark.bounds);
		assertEquals(Color.RED, mark.color1);
		assertEquals(3, mark.lineSize);
		assertEquals(true, mark.transparent);
		assertEquals("Arial", mark.font.getName());
		assertEquals(12, mark.font.getSize());
		assertArrayEquals(new byte[] { 1, 2 }, mark.blocks.get("dflt"));
		assertArrayEquals("hi".getBytes(), mark.blocks.get("text"));

		// a record that runs past the end of the data
		data[12] = 100;
		try {
			MetadataUtils.getAnnotations(tiff(java.util.Arrays.copyOf(data, 40)));
			fail();
		} catch (EOFException expected) {
		}
	}
}
