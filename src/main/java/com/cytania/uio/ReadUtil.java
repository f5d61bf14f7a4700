package com.cytania.uio;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads strings and arrays from a random-access input.
 */
public final class ReadUtil {

	/** @return n bytes as 8-bit chars */
	public static String readString(RandomAccessInput in, int n) throws IOException {
		byte[] b = new byte[n];
		in.readFully(b);
		return new String(b, StandardCharsets.ISO_8859_1);
	}

	/** Fills a in the byte order of the input. */
	public static void readFully(RandomAccessInput in, short[] a) throws IOException {
		byte[] b = new byte[2 * a.length];
		in.readFully(b);
		Transformer.byteToShort(b, 0, a.length, a, 0, in.getByteOrder() == 0x4D4D);
	}

	/** Fills a in the byte order of the input. */
	public static void readFully(RandomAccessInput in, int[] a) throws IOException {
		byte[] b = new byte[4 * a.length];
		in.readFully(b);
		Transformer.byteToInt(b, 0, a.length, a, 0, in.getByteOrder() == 0x4D4D);
	}
}
