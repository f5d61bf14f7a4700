package com.cytania.uio;

import com.cytania.uio.blob.IBlob;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.sql.Blob;
import java.sql.SQLException;

/**
 * Builds a random-access stream over a source. The mode is read as RandomAccessFile reads it:
 * read-write when it asks for writing, read-only when it is empty or not set. A writable stream
 * is a {@link RandomAccessIO}, a read-only one is not. An OutputStream target is writable whatever
 * the mode and receives the bytes on flush() and close(); a byte[] is used in place.
 */
public class UIOStreamBuilder {
	private final Object source;
	private boolean buffered;
	private String mode;
	private int byteOrder = 0x4D4D;
	private long start;
	private long length = -1;
	private File cacheFile;

	public UIOStreamBuilder(String path) {
		source = new File(path);
	}

	public UIOStreamBuilder(File file) {
		source = file;
	}

	public UIOStreamBuilder(RandomAccessFile file) {
		source = file;
	}

	public UIOStreamBuilder(URL url) {
		source = url;
	}

	public UIOStreamBuilder(InputStream in) {
		source = in;
	}

	public UIOStreamBuilder(OutputStream out) {
		source = out;
	}

	public UIOStreamBuilder(RandomAccessInput in) {
		source = in;
	}

	/** A Blob of com.cytania.uio.blob counts from 0, any other from 1. */
	public UIOStreamBuilder(Blob blob) {
		source = blob;
	}

	public UIOStreamBuilder(byte[] data) {
		source = data;
	}

	public UIOStreamBuilder(short[] data) {
		source = data;
	}

	public UIOStreamBuilder(int[] data) {
		source = data;
	}

	public UIOStreamBuilder(long[] data) {
		source = data;
	}

	public UIOStreamBuilder(float[] data) {
		source = data;
	}

	public UIOStreamBuilder(double[] data) {
		source = data;
	}

	/** Whether a file is read and written through a page buffer. */
	public UIOStreamBuilder setBuffered(boolean buffered) {
		this.buffered = buffered;
		return this;
	}

	public UIOStreamBuilder setMode(String mode) {
		this.mode = mode;
		return this;
	}

	public UIOStreamBuilder setByteOrder(int byteOrder) {
		this.byteOrder = byteOrder;
		return this;
	}

	/** The offset in the source where the stream begins. */
	public UIOStreamBuilder setStart(long start) {
		this.start = start;
		return this;
	}

	/** The length of the stream; by default up to the end of the source. */
	public UIOStreamBuilder setLength(long length) {
		this.length = length;
		return this;
	}

	/** The file that caches a URL or InputStream source instead of memory. */
	public UIOStreamBuilder setCacheFile(File cacheFile) {
		this.cacheFile = cacheFile;
		return this;
	}

	public RandomAccessInput create() throws IOException {
		String m = mode == null || mode.isEmpty() ? "r" : mode;
		boolean rw = !m.equals("r");
		boolean owner = true;
		UIOBase io;
		if (source instanceof File) {
			io = new FileIO(new RandomAccessFile((File) source, m), buffered ? 8192 : 1);
		} else if (source instanceof RandomAccessFile) {
			io = new FileIO((RandomAccessFile) source, buffered ? 8192 : 1);
		} else if (source instanceof OutputStream) {
			io = new MemoryIO(new byte[4096], 0, (OutputStream) source);
			rw = true;
		} else if (source instanceof InputStream || source instanceof URL) {
			InputStream in = source instanceof URL ? ((URL) source).openStream() : (InputStream) source;
			try {
				io = new CachedInput(in, cacheFile == null ? new MemoryIO(new byte[8192], 0, null)
						: new FileIO(new RandomAccessFile(cacheFile, "rw"), 8192));
			} catch (IOException | RuntimeException e) {
				if (source instanceof URL) {
					in.close();
				}
				throw e;
			}
		} else if (source instanceof byte[]) {
			io = new MemoryIO((byte[]) source, ((byte[]) source).length, null);
		} else if (source instanceof Blob) {
			Blob blob = (Blob) source;
			try {
				byte[] data = blob.getBytes(blob instanceof IBlob ? 0 : 1, (int) blob.length());
				io = new MemoryIO(data, data.length, null);
			} catch (SQLException e) {
				throw new IOException(e);
			}
		} else if (source instanceof RandomAccessInput) {
			io = (UIOBase) source;
			owner = false;
		} else {
			io = new ArrayInput(source, byteOrder == 0x4D4D);
		}
		rw &= io instanceof RandomAccessIO;
		if (owner && start == 0 && length < 0 && rw == io instanceof RandomAccessIO) {
			io.setByteOrder(byteOrder);
			return io;
		}
		return rw ? new Window.RW(io, start, length, byteOrder, owner) : new Window(io, start, length, byteOrder, owner);
	}
}
