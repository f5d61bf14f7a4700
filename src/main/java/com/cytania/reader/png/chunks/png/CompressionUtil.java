/*
 * Compresses and inflates chunk data with java.util.zip, collecting output through a 4096-byte
 * buffer into a growing array. decompress returns partial output on bad or truncated input instead
 * of failing.
 */
package com.cytania.reader.png.chunks.png;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * zlib compression of chunk data (compression method 0).
 */
class CompressionUtil {

	static byte[] compress(byte[] data) {
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		// finish() marks the input as complete, so the loop drains all output and finished()
		// eventually turns true.
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		while (!deflater.finished()) {
			out.write(buffer, 0, deflater.deflate(buffer));
		}
		deflater.end();
		return out.toByteArray();
	}

	/**
	 * @return the inflated bytes; what was inflated before a data error
	 */
	static byte[] decompress(byte[] data, int offset, int length) {
		Inflater inflater = new Inflater();
		inflater.setInput(data, offset, length);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			while (!inflater.finished()) {
				int n = inflater.inflate(buffer);
				// A zero return while more input is needed means the data ended before the stream
				// did. No dictionary is ever supplied, so both cases stop the loop instead of
				// spinning.
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					break;
				}
				out.write(buffer, 0, n);
			}
		} catch (DataFormatException e) {
			// keep what was inflated
		}
		// Frees the native zlib memory right away.
		inflater.end();
		return out.toByteArray();
	}
}
