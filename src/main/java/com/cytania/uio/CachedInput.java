package com.cytania.uio;

import java.io.IOException;
import java.io.InputStream;

/**
 * A sequential source made seekable: the bytes are copied into a cache (in memory or a file) as
 * far as the reads need them.
 */
final class CachedInput extends UIOBase {
	private final InputStream in;
	private final UIOBase cache;
	private final byte[] chunk = new byte[8192];
	private long cached;
	private boolean eof;

	CachedInput(InputStream in, UIOBase cache) {
		this.in = in;
		this.cache = cache;
	}

	/** Copies from the source until end bytes are cached or the source ends. */
	private void fill(long end) throws IOException {
		while (!eof && cached < end) {
			int n = in.read(chunk);
			if (n < 0) {
				eof = true;
			} else {
				cache.writeAt(cached, chunk, 0, n);
				cached += n;
			}
		}
	}

	@Override
	synchronized int readAt(long p, byte[] b, int off, int len) throws IOException {
		fill(p + len);
		return p >= cached ? -1 : cache.readAt(p, b, off, (int) Math.min(len, cached - p));
	}

	@Override
	public synchronized long length() throws IOException {
		fill(Long.MAX_VALUE);
		return cached;
	}

	@Override
	public synchronized void close() throws IOException {
		in.close();
		cache.close();
	}
}
