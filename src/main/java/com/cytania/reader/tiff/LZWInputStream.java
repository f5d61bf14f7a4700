package com.cytania.reader.tiff;

import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.DecoderInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decoder for TIFF LZW data (compression 5): codes of 9 to 12 bits, MSB first, Clear 256 and
 * EOI 257; the code width grows one code early, at 511, 1023 and 2047.
 */
public class LZWInputStream extends DecoderInputStream {
	private static final int CLEAR = 256, EOI = 257, FIRST = 258;

	private final BitInputStream bits;
	/** Table entry: the code of the string without its last byte, that byte and the length. */
	private final int[] prefix = new int[4096];
	private final byte[] suffix = new byte[4096];
	private final int[] length = new int[4096];
	/** The string written last */
	private final byte[] string = new byte[4096];
	private int next = FIRST;
	private int old = -1;

	public LZWInputStream(InputStream in) {
		super(in);
		bits = new BitInputStream(in);
		for (int i = 0; i < 256; i++) {
			suffix[i] = (byte) i;
			length[i] = 1;
		}
	}

	@Override
	protected boolean decode() throws IOException {
		int code = bits.read(next < 511 ? 9 : next < 1023 ? 10 : next < 2047 ? 11 : 12);
		if (code < 0 || code == EOI) {
			return true;
		}
		if (code == CLEAR) {
			next = FIRST;
			old = -1;
			return false;
		}
		if (old < 0) {
			write(code);
		} else if (code < next) {
			write(code);
			add(string[0]);
		} else {
			// the code being defined: the old string plus its own first byte
			add(string[0]);
			write(code);
		}
		old = code;
		return false;
	}

	private void add(byte b) {
		if (next < 4096) {
			prefix[next] = old;
			suffix[next] = b;
			length[next] = length[old] + 1;
			next++;
		}
	}

	private void write(int code) {
		int n = length[code];
		for (int i = n - 1; i >= 0; i--, code = prefix[code]) {
			string[i] = suffix[code];
		}
		out.write(string, 0, n);
	}
}
