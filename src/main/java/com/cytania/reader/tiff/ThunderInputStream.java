/*
 * Runs a ThunderDecoder built for width w, writing through a bit stream over the base class's out,
 * and counts decode calls against h.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.DecoderInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * stream that Thunderscan decode
 * 
 */
public class ThunderInputStream extends DecoderInputStream {
	ThunderDecoder decoder;
	BitOutputStream bitOutput;
	int decodeCount;
	final int limit;

	public ThunderInputStream(int w, int h, InputStream is) {
		// The base class receives (w + 1) / 2, for example 3 when w = 5.
		super(is, (w + 1) / 2);
		this.limit = h;
		decoder = new ThunderDecoder(w);
		bitOutput = new BitOutputStream(out);
	}

	@Override
	protected boolean decode() throws IOException {
		decoder.decode(in, bitOutput);
		// The post-increment compares the old count: with h = 2, the first two calls return false
		// and the third returns true.
		if (decodeCount++ >= limit) return true;
		else return false;
	}
}
