package com.cytania.uio;

import java.io.IOException;

/**
 * Writes arrays to a random-access output.
 */
public final class WriteUtil {

	/** Writes a in the byte order of the output. */
	public static void write(RandomAccessOutput out, short[] a) throws IOException {
		byte[] b = new byte[2 * a.length];
		Transformer.shortToByte(a, 0, a.length, b, 0, out.getByteOrder() == 0x4D4D);
		out.write(b);
	}

	/** Writes a in the byte order of the output. */
	public static void write(RandomAccessOutput out, int[] a) throws IOException {
		byte[] b = new byte[4 * a.length];
		Transformer.intToByte(a, 0, a.length, b, 0, out.getByteOrder() == 0x4D4D);
		out.write(b);
	}
}
