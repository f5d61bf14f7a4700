package com.cytania.reader.ppm;

import static org.junit.Assert.assertArrayEquals;

import com.cytania.reader.IOParameterBlock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * Decodes PNM pixels behind the licence check: PpmReader from the bytes, then PpmDecoder.
 */
public class PpmReaderTest {

	static byte[] pnm(String header, int... raster) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bos.writeBytes(header.getBytes(StandardCharsets.US_ASCII));
		for (int b : raster) {
			bos.write(b);
		}
		return bos.toByteArray();
	}

	/** The decoded rows, packed as the colour info describes them. */
	static byte[][] rows(byte[] pnm) throws IOException {
		PpmReader reader = new PpmReader(new IOParameterBlock(pnm).getSourceStream());
		PpmDecoder d = new PpmDecoder(reader, 0, 0, reader.imageInfo.width, reader.imageInfo.height);
		byte[][] rows = new byte[reader.imageInfo.height][];
		for (int y = 0; y < rows.length; y++) {
			rows[y] = d.getStrip(0).getRow(y, d.getScanline());
		}
		return rows;
	}

	static int scale(int v, int max) {
		return (v * 255 + max / 2) / max;
	}

	@Test
	public void decodesAsciiAndBinary8And16Bit() throws IOException {
		// bitmaps: 1 is black, rows padded to a byte
		byte[][] p1 = rows(pnm("P1\n# comment\n5 2\n1 0 1 1 0\n01001\n"));
		assertArrayEquals(new byte[][] { { (byte) 0xB0 }, { 0x48 } }, p1);
		assertArrayEquals(new byte[][] { { (byte) 0xB3, (byte) 0x80 }, { 0x0F, 0x00 } },
				rows(pnm("P4\n9 2\n", 0xB3, 0xFF, 0x0F, 0x7F)));
		// grey maps: ASCII with maximum 100, binary with two bytes per sample
		byte[][] p2 = rows(pnm("P2 3 1 100\n0 50\n100\n"));
		assertArrayEquals(new byte[][] { { 0, (byte) scale(50, 100), (byte) 255 } }, p2);
		byte[][] p5 = rows(pnm("P5\n2 1\n1000\n", 1, 44, 3, 232));
		assertArrayEquals(new byte[][] { { (byte) scale(300, 1000), (byte) 255 } }, p5);
		// pix maps: ASCII with 16 bits, binary with 8 bits
		assertArrayEquals(new byte[][] { { (byte) 255, 0, (byte) scale(32768, 65535), 0, 1, (byte) 255 } },
				rows(pnm("P3\n2 1\n65535\n65535 0 32768\n0 257 65535\n")));
		assertArrayEquals(new byte[][] { { 1, 2, 3 }, { (byte) 250, (byte) 251, (byte) 252 } },
				rows(pnm("P6\n1 2\n255\n", 1, 2, 3, 250, 251, 252)));
	}
}
