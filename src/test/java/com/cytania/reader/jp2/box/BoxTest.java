/*
 * Builds a small JP2 file in memory and checks that the box classes read it, write it back
 * unchanged and refuse bad input. The helpers cat, bytes and box assemble raw bytes. box puts a
 * four-byte big-endian length before its type and contents, and that length counts its own eight
 * header bytes. The first test reads four top-level boxes one after another from a single
 * IOParameterBlock, so their order must follow the file. It then writes them all into one stream
 * and compares the result with the file; the other tests feed a box of the wrong type and an
 * instruction box with unknown flags.
 */
package com.cytania.reader.jp2.box;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cytania.reader.IOParameterBlock;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class BoxTest {

	private static byte[] cat(byte[]... parts) throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		for (byte[] part : parts) {
			bout.write(part);
		}
		return bout.toByteArray();
	}

	/** A box: length, type, contents. */
	private static byte[] box(String type, byte[]... parts) throws IOException {
		byte[] contents = cat(parts);
		// The length includes the four length bytes and the four type bytes: the jp2c box with
		// four bytes of contents gets 12, which is what the first test expects back from
		// getLength.
		int n = 8 + contents.length;
		// Each shifted value is narrowed to its low byte by bytes, so n = 12 comes out as 0, 0, 0,
		// 12.
		return cat(bytes(n >> 24, n >> 16, n >> 8, n), type.getBytes(StandardCharsets.US_ASCII), contents);
	}

	private static byte[] bytes(int... values) {
		byte[] b = new byte[values.length];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) values[i];
		}
		return b;
	}

	/** Signature box, ftyp, jp2h {ihdr 3x2 one 8-bit component, colr sRGB, pclr 2x3, res {resc}}, jp2c stub. */
	private static byte[] jp2() throws IOException {
		byte[] brand = "jp2 ".getBytes(StandardCharsets.US_ASCII);
		return cat(box("jP  ", bytes(0x0D, 0x0A, 0x87, 0x0A)),
				box("ftyp", brand, bytes(0, 0, 0, 0), brand),
				box("jp2h", box("ihdr", bytes(0, 0, 0, 2, 0, 0, 0, 3, 0, 1, 7, 7, 0, 0)),
						box("colr", bytes(1, 0, 0, 0, 0, 0, 16)),
						box("pclr", bytes(0, 2, 3, 7, 7, 7, 0x10, 0x20, 0x30, 0x40, 0x50, 0x60)),
						box("res ", box("resc", bytes(0, 1, 0, 1, 0, 5, 0, 2, 3, 2)))),
				box("jp2c", bytes(0xFF, 0x4F, 0xFF, 0xD9)));
	}

	/** Job: read the boxes of a JP2 file and write them back byte for byte. */
	@Test
	public void readsAndWritesBack() throws IOException {
		byte[] file = jp2();
		IOParameterBlock pb = new IOParameterBlock(file);
		// Each constructor reads on from where the previous one left the shared block, so this
		// order must match the order of the boxes in jp2().
		Box[] boxes = {Box.readBox(pb), new FileTypeBox(pb), new JP2HeaderBox(pb), new ContiguousCodestreamBox(pb)};

		assertNull(boxes[0].getSignature());
		FileTypeBox ftyp = (FileTypeBox) boxes[1];
		assertEquals(Signature.JP2_COMPATIBILITY.getType(), ftyp.majorBrand);
		assertArrayEquals(new int[]{Signature.JP2_COMPATIBILITY.getType()}, ftyp.compatibleBrands);
		JP2HeaderBox jp2h = (JP2HeaderBox) boxes[2];
		assertEquals(3, jp2h.imageHeader.getWidth());
		assertEquals(2, jp2h.imageHeader.getHeight());
		assertEquals(1, jp2h.imageHeader.getNumberOfComponents());
		assertEquals(8, jp2h.imageHeader.getBitsPerComponent());
		assertEquals(1, jp2h.colorSpecifications.length);
		assertEquals(16, jp2h.colorSpecifications[0].enumeratedColorSpace);
		assertArrayEquals(new int[]{0x40, 0x50, 0x60}, jp2h.palette.values[1]);
		assertArrayEquals(new double[]{1000, 250}, jp2h.resolution.capture, 1e-9);
		assertNull(jp2h.resolution.display);
		assertEquals(12, boxes[3].getLength());

		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bout);
		// Writing the boxes in the order they were read must rebuild the very file, down to every
		// length field.
		for (Box box : boxes) {
			box.writeBox(out);
		}
		assertArrayEquals(file, bout.toByteArray());
	}

	/** A box read as another type is refused. */
	@Test(expected = IOException.class)
	public void refusesOtherType() throws IOException {
		// The stream begins with the signature box, not a file type box, so reading it as one has
		// to throw.
		new FileTypeBox(new IOParameterBlock(jp2()), 0);
	}

	/** An instruction box whose flags have no known bit ends its parameters instead of looping on empty ones. */
	@Test(timeout = 10000)
	public void instructionBoxWithoutKnownFlagsHasNoParameters() throws IOException {
		byte[] inst = box("inst", bytes(0, 0x40, 0, 1, 0, 0, 0, 5, 1, 2, 3, 4));
		InstructionSetBox box = new InstructionSetBox(new IOParameterBlock(inst));
		assertEquals(0, box.parameters.length);
		assertEquals(5, box.loopDelay);
	}
}
