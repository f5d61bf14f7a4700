package com.cytania.uio.io;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Collects image resource blocks and on flush() writes them as JPEG APP13 segments: FF ED, the
 * big-endian length, the 14-byte Photoshop header and the data, split over as many segments as
 * the 16-bit length needs.
 */
public class App13OutputStream extends FilterOutputStream {
	private static final byte[] PHOTOSHOP = {0x50, 0x68, 0x6f, 0x74, 0x6f, 0x73, 0x68, 0x6f, 0x70, 0x20, 0x33, 0x2e, 0x30, 0x00};
	/** Data bytes per segment: 65535 less the length field and the header */
	private static final int MAX_DATA = 65535 - 2 - PHOTOSHOP.length;
	private final ByteArrayOutputStream data = new ByteArrayOutputStream();

	public App13OutputStream(OutputStream out) {
		super(out);
	}

	public void write(int b) {
		data.write(b);
	}

	public void write(byte[] b, int off, int len) {
		data.write(b, off, len);
	}

	public void flush() throws IOException {
		byte[] b = data.toByteArray();
		data.reset();
		for (int off = 0; off < b.length; off += MAX_DATA) {
			int n = Math.min(MAX_DATA, b.length - off);
			int length = 2 + PHOTOSHOP.length + n;
			out.write(new byte[] {(byte) 0xFF, (byte) 0xED, (byte) (length >> 8), (byte) length});
			out.write(PHOTOSHOP);
			out.write(b, off, n);
		}
		out.flush();
	}
}
