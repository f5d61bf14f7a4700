package com.cytania.uio.blob;

import com.cytania.reader.Compression;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.sql.Blob;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * A read-only Blob whose offsets start at 0, unlike JDBC. Subclasses give the bytes and the
 * length; the stream is read through getBytes.
 */
public abstract class IBlob implements Blob {
	/** the cached length, negative until computed */
	protected long length = -1;
	private Compression compression;

	protected abstract long computeLength() throws IOException;

	/** @return at most len bytes from pos; fewer at the end */
	public abstract byte[] getBytes(long pos, int len);

	private long size() throws IOException {
		if (length < 0) {
			length = computeLength();
		}
		return length;
	}

	private long sizeUnchecked() {
		try {
			return size();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public long length() throws SQLException {
		try {
			return size();
		} catch (IOException e) {
			throw new SQLException(e);
		}
	}

	public InputStream getBinaryStream() {
		return new InputStream() {
			long pos;
			byte[] buf = new byte[0];
			int bufPos;

			@Override
			public int read() throws IOException {
				byte[] b = new byte[1];
				return read(b, 0, 1) < 1 ? -1 : b[0] & 0xFF;
			}

			@Override
			public int read(byte[] b, int off, int n) throws IOException {
				if (bufPos == buf.length) {
					long rest = size() - pos;
					buf = rest > 0 ? getBytes(pos, (int) Math.min(rest, 8192)) : new byte[0];
					bufPos = 0;
					pos += buf.length;
					if (buf.length == 0) {
						return -1;
					}
				}
				n = Math.min(n, buf.length - bufPos);
				System.arraycopy(buf, bufPos, b, off, n);
				bufPos += n;
				return n;
			}
		};
	}

	/** Marks the kind of data the bytes hold. */
	public void setCompression(Compression compression) {
		this.compression = compression;
	}

	public Compression getCompression() {
		return compression;
	}

	public void free() {
	}

	public static BlobRef getRef(Blob blob) {
		return new BlobRef(blob);
	}

	public InputStream getBinaryStream(long pos, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public long position(byte[] pattern, long start) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public long position(Blob pattern, long start) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int setBytes(long pos, byte[] bytes) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public OutputStream setBinaryStream(long pos) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void truncate(long len) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * A holder for a blob that can be replaced, e.g. by newly encoded data.
	 */
	public static class BlobRef {
		Blob blob;

		BlobRef(Blob blob) {
			this.blob = blob;
		}

		public void replace(Blob blob) {
			this.blob = blob;
		}
	}

	/**
	 * A blob over a byte array, or a part of it. The data is always taken from getBlob().
	 */
	public static class BaBlob extends IBlob {
		private byte[] data;
		private final int offset;
		/** negative: up to the end of the array */
		private final int count;

		public BaBlob() {
			this(null, 0, -1);
		}

		public BaBlob(byte[] data) {
			this(data, 0, -1);
		}

		public BaBlob(byte[] data, int offset, int length) {
			this.data = data;
			this.offset = offset;
			this.count = length;
		}

		protected byte[] getBlob() {
			return data;
		}

		protected void setBlob(byte[] data) {
			this.data = data;
		}

		@Override
		protected long computeLength() {
			return count < 0 ? getBlob().length - offset : count;
		}

		@Override
		public byte[] getBytes(long pos, int len) {
			byte[] b = getBlob();
			int n = (int) Math.min(len, (count < 0 ? b.length - offset : count) - pos);
			byte[] r = new byte[Math.max(n, 0)];
			System.arraycopy(b, (int) (offset + pos), r, 0, r.length);
			return r;
		}
	}

	/**
	 * A read-only window of a RandomAccessInput. Reads are synchronized on the input and leave
	 * its pointer where it was.
	 */
	public static class RoBlob extends IBlob {
		private final RandomAccessInput in;
		private final long offset;

		public RoBlob(RandomAccessInput in, long offset, long length) {
			this.in = in;
			this.offset = offset;
			this.length = length;
		}

		@Override
		protected long computeLength() {
			return length;
		}

		@Override
		public byte[] getBytes(long pos, int len) {
			byte[] b = new byte[(int) Math.max(0, Math.min(len, length - pos))];
			synchronized (in) {
				try {
					long fp = in.getFilePointer();
					in.seek(offset + pos);
					in.readFully(b);
					in.seek(fp);
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}
			return b;
		}
	}

	/**
	 * Two blobs one after the other.
	 */
	public static class SeqBlob extends IBlob {
		private final IBlob first;
		private final IBlob second;

		public SeqBlob(IBlob first, IBlob second) {
			this.first = first;
			this.second = second;
		}

		@Override
		protected long computeLength() throws IOException {
			return first.size() + second.size();
		}

		@Override
		public byte[] getBytes(long pos, int len) {
			long len1 = first.sizeUnchecked();
			if (pos >= len1) {
				return second.getBytes(pos - len1, len);
			}
			byte[] a = first.getBytes(pos, len);
			if (a.length == len) {
				return a;
			}
			byte[] b = second.getBytes(0, len - a.length);
			byte[] r = new byte[a.length + b.length];
			System.arraycopy(a, 0, r, 0, a.length);
			System.arraycopy(b, 0, r, a.length, b.length);
			return r;
		}
	}
}
