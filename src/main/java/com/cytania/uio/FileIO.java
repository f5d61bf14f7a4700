package com.cytania.uio;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A RandomAccessFile with a one-page buffer for reads and writes. Whether it may be written
 * depends on the mode the file was opened with.
 */
final class FileIO extends UIOBase implements RandomAccessIO {
	private final RandomAccessFile raf;
	private final byte[] buf;
	/** the file offset of buf and the number of valid bytes in it */
	private long bufStart;
	private int bufLen;
	private boolean dirty;

	FileIO(RandomAccessFile raf, int bufferSize) {
		this.raf = raf;
		buf = new byte[bufferSize];
	}

	/** Moves the buffer to p. */
	private void page(long p) throws IOException {
		flush();
		raf.seek(p);
		int n = 0, r;
		while (n < buf.length && (r = raf.read(buf, n, buf.length - n)) > 0) {
			n += r;
		}
		bufStart = p;
		bufLen = n;
	}

	@Override
	synchronized int readAt(long p, byte[] b, int off, int len) throws IOException {
		if (p < bufStart || p >= bufStart + bufLen) {
			page(p);
			if (bufLen == 0) {
				return -1;
			}
		}
		int n = (int) Math.min(len, bufStart + bufLen - p);
		System.arraycopy(buf, (int) (p - bufStart), b, off, n);
		return n;
	}

	@Override
	synchronized void writeAt(long p, byte[] b, int off, int len) throws IOException {
		while (len > 0) {
			if (p < bufStart || p > bufStart + bufLen || p >= bufStart + buf.length) {
				page(p);
			}
			int i = (int) (p - bufStart), n = Math.min(len, buf.length - i);
			System.arraycopy(b, off, buf, i, n);
			bufLen = Math.max(bufLen, i + n);
			dirty = true;
			p += n;
			off += n;
			len -= n;
		}
	}

	@Override
	public synchronized long length() throws IOException {
		return Math.max(raf.length(), bufStart + bufLen);
	}

	public synchronized void flush() throws IOException {
		if (dirty) {
			raf.seek(bufStart);
			raf.write(buf, 0, bufLen);
			dirty = false;
		}
	}

	@Override
	public synchronized void close() throws IOException {
		flush();
		raf.close();
	}
}
