/*
 * Implements DataInput and DataOutput over a pointer and two positional primitives: readAt, which
 * subclasses supply, and writeAt, which fails unless overridden. Sequential reads and writes call
 * them at pos and then advance pos by the count moved. Multi-byte values pass through the scratch
 * array tmp and Transformer in byteOrder. Child streams read through the same readAt but keep
 * their own position, so they never move pos.
 */
package com.cytania.uio;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The shared part of the random-access streams: a pointer, a byte order, the DataInput and
 * DataOutput methods and the line reads, all on top of the positional {@link #readAt} and
 * {@link #writeAt}. Only the subclasses that declare RandomAccessIO are writable.
 */
abstract class UIOBase implements RandomAccessInput {
	long pos;
	/**
	 * 0x4D4D means big-endian; the comparisons below read any other value as little-endian.
	 */
	int byteOrder = 0x4D4D;
	/**
	 * Shared scratch for single bytes and multi-byte values; fill returns it, so its contents hold
	 * only until the next read or write.
	 */
	private final byte[] tmp = new byte[8];

	/** Reads at most len (&gt; 0) bytes at p without moving the pointer; @return the count, or -1 at the end */
	abstract int readAt(long p, byte[] b, int off, int len) throws IOException;

	/** Writes len bytes at p without moving the pointer. */
	void writeAt(long p, byte[] b, int off, int len) throws IOException {
		throw new IOException();
	}

	public abstract long length() throws IOException;

	public void close() throws IOException {
	}

	public long getFilePointer() {
		return pos;
	}

	public void seek(long p) {
		pos = p;
	}

	public int getByteOrder() {
		return byteOrder;
	}

	public void setByteOrder(int byteOrder) {
		this.byteOrder = byteOrder;
	}

	public int read() throws IOException {
		// A count of 0 or -1 both mean the end; pos moves only when a byte arrived.
		if (readAt(pos, tmp, 0, 1) <= 0) {
			return -1;
		}
		pos++;
		return tmp[0] & 0xFF;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		if (len == 0) {
			return 0;
		}
		int n = readAt(pos, b, off, len);
		if (n > 0) {
			pos += n;
		}
		return n;
	}

	public void readFully(byte[] b) throws IOException {
		readFully(b, 0, b.length);
	}

	public void readFully(byte[] b, int off, int len) throws IOException {
		// readAt may return fewer bytes than asked. On EOFException the bytes already read stay in
		// b, and pos has advanced past them.
		while (len > 0) {
			int n = read(b, off, len);
			if (n < 0) {
				throw new EOFException();
			}
			off += n;
			len -= n;
		}
	}

	private byte[] fill(int n) throws IOException {
		readFully(tmp, 0, n);
		return tmp;
	}

	public int skipBytes(int n) throws IOException {
		// Clamped to 0..length - pos: with length 10 and pos 8, skipBytes(5) moves 2. A negative
		// n, or a pointer past the end, moves 0.
		int k = (int) Math.max(0, Math.min(n, length() - pos));
		pos += k;
		return k;
	}

	public boolean readBoolean() throws IOException {
		return readUnsignedByte() != 0;
	}

	public byte readByte() throws IOException {
		return (byte) readUnsignedByte();
	}

	public int readUnsignedByte() throws IOException {
		int b = read();
		if (b < 0) {
			throw new EOFException();
		}
		return b;
	}

	public short readShort() throws IOException {
		return readShort(byteOrder);
	}

	public short readShort(int order) throws IOException {
		// The cast makes the unsigned value signed, so 0xFF 0xFE in big-endian order gives -2.
		return (short) Transformer.byteToShort(fill(2), 0, order == 0x4D4D);
	}

	public int readUnsignedShort() throws IOException {
		return Transformer.byteToShort(fill(2), 0, byteOrder == 0x4D4D);
	}

	public char readChar() throws IOException {
		return (char) readUnsignedShort();
	}

	public int readInt() throws IOException {
		return Transformer.byteToInt(fill(4), 0, byteOrder == 0x4D4D);
	}

	public long readUnsignedInt() throws IOException {
		return readInt() & 0xFFFFFFFFL;
	}

	public long readLong() throws IOException {
		return Transformer.byteToLong(fill(8), 0, byteOrder == 0x4D4D);
	}

	public float readFloat() throws IOException {
		return Float.intBitsToFloat(readInt());
	}

	public double readDouble() throws IOException {
		return Double.longBitsToDouble(readLong());
	}

	public String readLine() throws IOException {
		byte[] l = readByteLine();
		int n = l.length;
		// Trailing CR and LF bytes are dropped, so ab followed by CR LF gives "ab". Null comes
		// only when not one byte was read; an empty line gives "".
		while (n > 0 && (l[n - 1] == '\n' || l[n - 1] == '\r')) {
			n--;
		}
		return l.length == 0 ? null : new String(l, 0, n, StandardCharsets.ISO_8859_1);
	}

	public String readUTF() throws IOException {
		return DataInputStream.readUTF(this);
	}

	public byte[] readByteLine() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int b;
		while ((b = read()) >= 0) {
			out.write(b);
			if (b == '\n') {
				break;
			}
			if (b == '\r') {
				// A CR ends the line, and an LF right after it joins the same line, so CRLF counts
				// as one terminator.
				if (lf()) {
					out.write('\n');
				}
				break;
			}
		}
		return out.toByteArray();
	}

	public int readByteLine(byte[] buf) throws IOException {
		int n = 0, b;
		while (n < buf.length && (b = read()) >= 0) {
			buf[n++] = (byte) b;
			if (b == '\n') {
				break;
			}
			if (b == '\r') {
				// When the CR fills the last slot, lf is not called, so a following LF starts the
				// line of the next call.
				if (n < buf.length && lf()) {
					buf[n++] = '\n';
				}
				break;
			}
		}
		return n;
	}

	/** After a CR: consumes an LF that follows; @return whether there was one */
	private boolean lf() throws IOException {
		int b = read();
		// At the end, read returns -1 without moving pos, so only a real non-LF byte has to be
		// given back by stepping pos back one.
		if (b >= 0 && b != '\n') {
			pos--;
		}
		return b == '\n';
	}

	/** A window with its own pointer; a length of 0 means up to the end. All callers pass false for the flag. */
	public RandomAccessInput createInputChild(long offset, long length, int byteOrder, boolean writable) {
		// 0 becomes -1, the same value the builder passes to mean up to the end of the source.
		return new Window(this, offset, length == 0 ? -1 : length, byteOrder, false);
	}

	public InputStream createInputStream(long p) {
		return new Child(p);
	}

	public long getChildOffset(InputStream child) {
		return ((Child) child).start;
	}

	public long getChildPosition(InputStream child) {
		// Positions are relative to start: a child made at 100 that has read 5 bytes reports 5.
		return ((Child) child).p - ((Child) child).start;
	}

	public void setChildPosition(InputStream child, long p) {
		((Child) child).p = ((Child) child).start + p;
	}

	public void write(int b) throws IOException {
		tmp[0] = (byte) b;
		write(tmp, 0, 1);
	}

	public void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		// pos advances only after writeAt returns, so a failed write leaves it unchanged.
		writeAt(pos, b, off, len);
		pos += len;
	}

	public void writeBoolean(boolean v) throws IOException {
		write(v ? 1 : 0);
	}

	public void writeByte(int v) throws IOException {
		write(v);
	}

	public void writeShort(int v) throws IOException {
		writeShort(v, byteOrder);
	}

	public void writeShort(int v, int order) throws IOException {
		Transformer.shortToByte((short) v, tmp, 0, order == 0x4D4D);
		write(tmp, 0, 2);
	}

	public void writeChar(int v) throws IOException {
		writeShort(v);
	}

	public void writeInt(int v) throws IOException {
		writeInt(v, byteOrder);
	}

	public void writeInt(int v, int order) throws IOException {
		Transformer.intToByte(v, tmp, 0, order == 0x4D4D);
		write(tmp, 0, 4);
	}

	public void writeLong(long v) throws IOException {
		write(Transformer.longToByte(v, byteOrder == 0x4D4D));
	}

	public void writeFloat(float v) throws IOException {
		writeInt(Float.floatToIntBits(v));
	}

	public void writeDouble(double v) throws IOException {
		writeLong(Double.doubleToLongBits(v));
	}

	public void writeBytes(String s) throws IOException {
		for (int i = 0; i < s.length(); i++) {
			// write(int) keeps just the low byte, so each char loses its high eight bits.
			write(s.charAt(i));
		}
	}

	public void writeChars(String s) throws IOException {
		for (int i = 0; i < s.length(); i++) {
			writeChar(s.charAt(i));
		}
	}

	public void writeUTF(String s) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// DataOutputStream writes a two-byte big-endian length and then modified UTF-8, whatever
		// byteOrder is.
		new DataOutputStream(out).writeUTF(s);
		write(out.toByteArray());
	}

	/** An independent stream from start on, read through a small buffer. */
	final class Child extends InputStream {
		final long start;
		long p;
		private final byte[] buf = new byte[4096];
		private long bufStart;
		private int bufLen;

		Child(long start) {
			this.start = p = start;
		}

		@Override
		public int read() throws IOException {
			if (p < bufStart || p >= bufStart + bufLen) {
				// Refills the 4096-byte buffer at p; Math.max turns the -1 from readAt into an
				// empty buffer, which reports the end.
				bufLen = Math.max(0, readAt(p, buf, 0, buf.length));
				bufStart = p;
				if (bufLen == 0) {
					return -1;
				}
			}
			return buf[(int) (p++ - bufStart)] & 0xFF;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			if (len == 0) {
				return 0;
			}
			int n;
			if (p >= bufStart && p < bufStart + bufLen) {
				// Serves only what the buffer holds from p, so a read may return fewer than len
				// bytes. Outside the buffer, the read goes straight to readAt and leaves the
				// buffer as it was.
				n = (int) Math.min(len, bufStart + bufLen - p);
				System.arraycopy(buf, (int) (p - bufStart), b, off, n);
			} else {
				n = readAt(p, b, off, len);
			}
			if (n > 0) {
				p += n;
			}
			return n;
		}
	}
}
