/*
 * Splits the chunk into a Latin-1 keyword and zlib-inflated Latin-1 text.
 */
package com.cytania.reader.png.chunks.png;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * zTXt Compressed textual data: keyword, compression method, zlib-compressed Latin-1 text
 */
public class zTXtchunk extends PngChunk {
	public static final int TYPE = 0x7A545874;

	public final String keyword;
	public final String text;

	public zTXtchunk(RandomAccessInput in, long start, int length) throws IOException {
		super(TYPE, in, start, length);
		keyword = readString();
		// readString has stepped past the keyword's zero, so p.p is the method byte and +1 skips
		// it; for a keyword "ab", the method is at 3 and the stream at 4.
		int skip = p.p + 1;
		// When the data ends at or before the method byte, the text is empty.
		text = skip > data.length ? "" : new String(CompressionUtil.decompress(data, skip, data.length - skip), StandardCharsets.ISO_8859_1);
	}
}
