/*
 * Tests UIOStreamBuilder over paths, files, arrays and streams. It covers read-only inputs with
 * their byte order and seeking, windows set by start and length with child streams, reading or
 * writing past a window's end, and writable targets that must seek back to patch a field written
 * earlier.
 */
package com.cytania.uio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.cytania.uio.bio.ByteArrayRandomAccessIO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import org.junit.Test;

public class UIOStreamBuilderTest {

	private static byte[] bytes() {
		// Byte i holds the value i, so every read shows where the reader stands.
		byte[] b = new byte[16];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) i;
		}
		return b;
	}

	/** J1: inputs over a path, a File, a byte array and an InputStream. */
	@Test
	public void opensInputs() throws Exception {
		File f = File.createTempFile("uio", null);
		f.deleteOnExit();
		Files.write(f.toPath(), bytes());
		UIOStreamBuilder[] builders = { new UIOStreamBuilder(f.getPath()), new UIOStreamBuilder(f),
				new UIOStreamBuilder(bytes()), new UIOStreamBuilder(new ByteArrayInputStream(bytes())),
				new UIOStreamBuilder(new RandomAccessFile(f, "r")) };
		for (UIOStreamBuilder b : builders) {
			// With II order, bytes 0 to 3 read as 0x03020100, and readShort(0x4D4D) overrides the
			// order for that one call.
			RandomAccessInput in = b.setByteOrder(0x4949).create();
			assertFalse(in instanceof RandomAccessIO);
			assertEquals(0x03020100, in.readInt());
			in.seek(0);
			assertEquals(0x0001, in.readShort(0x4D4D));
			in.seek(12);
			assertEquals(0x0F0E0D0C, in.readInt());
			in.seek(2);
			assertEquals(2, in.read());
			in.close();
		}
		// A window starting at 4 with length 8: its position 0 is byte 4.
		RandomAccessInput w = new UIOStreamBuilder(new ByteArrayInputStream(bytes())).setStart(4).setLength(8).create();
		assertEquals(8, w.length());
		assertEquals(4, w.read());
		// The child starts at window offset 2, which holds byte 6, and after one read its position
		// is 1.
		InputStream child = w.createInputStream(2);
		assertEquals(6, child.read());
		assertEquals(2, w.getChildOffset(child));
		assertEquals(1, w.getChildPosition(child));
	}

	/** Reads past the end: -1 from read(), EOFException from readInt(). */
	@Test(expected = EOFException.class)
	public void readPastEnd() throws Exception {
		// Start 14 leaves two bytes, so seek(2) reaches the end and readInt from 0 runs out after
		// two bytes.
		RandomAccessInput in = new UIOStreamBuilder(bytes()).setStart(14).create();
		in.seek(2);
		assertEquals(-1, in.read());
		in.seek(0);
		in.readInt();
	}

	private static void writeHeader(RandomAccessIO io) throws Exception {
		io.setByteOrder(0x4949);
		io.write('I');
		io.write('I');
		io.writeShort(42);
		io.writeInt(0);
		io.seek(4);
		// The offset field was first written as 0 and is patched after seeking back, so every
		// target has to allow rewriting earlier bytes.
		io.writeInt(8, 0x4949);
		io.close();
	}

	/** A write that would pass the end of a window is refused; the bytes after it stay. */
	@Test
	public void windowRefusesWritesPastItsLength() throws Exception {
		byte[] array = bytes();
		// The window covers bytes 4 to 7 in rw mode: the first int fills it and the second is
		// refused.
		RandomAccessIO w = (RandomAccessIO) new UIOStreamBuilder(array).setMode("rw").setStart(4).setLength(4).create();
		w.writeInt(-1);
		try {
			w.writeInt(-1);
			fail();
		} catch (EOFException e) {
			// Byte 8 still holds its initial value 8.
			assertEquals(8, array[8]);
		}
	}

	/** J2: writable outputs over an OutputStream, a byte[] in place, a File and ByteArrayRandomAccessIO. */
	@Test
	public void writesWithSeekBack() throws Exception {
		byte[] expected = { 0x49, 0x49, 42, 0, 8, 0, 0, 0 };
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeHeader((RandomAccessIO) new UIOStreamBuilder(out).create());
		assertArrayEquals(expected, out.toByteArray());
		byte[] array = new byte[8];
		writeHeader((RandomAccessIO) new UIOStreamBuilder(array).setMode("rw").create());
		assertArrayEquals(expected, array);
		File f = File.createTempFile("uio", null);
		f.deleteOnExit();
		// The buffered file must hold the patched header once it is closed.
		writeHeader((RandomAccessIO) new UIOStreamBuilder(f).setBuffered(true).setMode("rw").create());
		assertArrayEquals(expected, Files.readAllBytes(f.toPath()));
		// A capacity of 2 is below the 8 bytes written, so the array has to grow.
		ByteArrayRandomAccessIO io = new ByteArrayRandomAccessIO(2);
		writeHeader(io);
		assertArrayEquals(expected, io.toByteArray());
	}
}
