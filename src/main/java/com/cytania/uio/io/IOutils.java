package com.cytania.uio.io;

import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.RandomAccessOutput;

import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Static stream helpers: byte-order reads, full reads, line reads, copies and quiet closes.
 * Public and not final: reader.tools.IOUtils extends it.
 */
public class IOutils {

	/** Closes in, if not null; an IOException is ignored. */
	public static void closeStream(InputStream in) {
		try {
			if (in != null)
				in.close();
		} catch (IOException e) {
		}
	}

	public static void closeStream(OutputStream out) {
		try {
			if (out != null)
				out.close();
		} catch (IOException e) {
		}
	}

	public static void closeStream(RandomAccessInput in) {
		try {
			if (in != null)
				in.close();
		} catch (IOException e) {
		}
	}

	public static void closeStream(RandomAccessOutput out) {
		try {
			if (out != null)
				out.close();
		} catch (IOException e) {
		}
	}

	public static void readFully(InputStream in, byte[] b) throws IOException {
		readFully(in, b, 0, b.length);
	}

	/** @throws UnexpectedEOFException if the stream ends before len bytes */
	public static void readFully(InputStream in, byte[] b, int off, int len) throws IOException {
		if (readFully2(in, b, off, len) < len)
			throw new UnexpectedEOFException();
	}

	/** Reads until b is full or the stream ends. @return the count read */
	public static int readFully2(InputStream in, byte[] b) throws IOException {
		return readFully2(in, b, 0, b.length);
	}

	private static int readFully2(InputStream in, byte[] b, int off, int len) throws IOException {
		int done = 0;
		for (int n; done < len && (n = in.read(b, off + done, len - done)) >= 0; )
			done += n;
		return done;
	}

	/** @return the unsigned big-endian 16-bit value */
	public static int readShortBE(InputStream in) throws IOException {
		return (int) readBE(in, 2);
	}

	/** @return the unsigned little-endian 16-bit value */
	public static int readShortLE(InputStream in) throws IOException {
		return (int) readLE(in, 2);
	}

	public static int readIntBE(InputStream in) throws IOException {
		return (int) readBE(in, 4);
	}

	/** Big-endian whatever the byte order of in. */
	public static int readIntBE(RandomAccessInput in) throws IOException {
		return in.readUnsignedByte() << 24 | in.readUnsignedByte() << 16 | in.readUnsignedByte() << 8 | in.readUnsignedByte();
	}

	public static int readIntLE(InputStream in) throws IOException {
		return (int) readLE(in, 4);
	}

	public static long readUnsignedIntBE(InputStream in) throws IOException {
		return readBE(in, 4);
	}

	public static long readLongBE(InputStream in) throws IOException {
		return readBE(in, 8);
	}

	public static long readLongLE(InputStream in) throws IOException {
		return readLE(in, 8);
	}

	private static long readBE(InputStream in, int bytes) throws IOException {
		long v = 0;
		for (int i = 0; i < bytes; i++)
			v = v << 8 | read8(in);
		return v;
	}

	private static long readLE(InputStream in, int bytes) throws IOException {
		long v = 0;
		for (int i = 0; i < bytes; i++)
			v |= (long) read8(in) << 8 * i;
		return v;
	}

	private static int read8(InputStream in) throws IOException {
		int c = in.read();
		if (c < 0)
			throw new UnexpectedEOFException();
		return c;
	}

	public static String readUTF(byte[] b) throws IOException {
		return readUTF(b, 0, b.length);
	}

	/** Decodes UTF-8 bytes (no length prefix). @throws IOException if they are not valid UTF-8 */
	public static String readUTF(byte[] b, int off, int len) throws IOException {
		return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(b, off, len)).toString();
	}

	/**
	 * Reads one line up to and including its CR, LF or CRLF; at most buf.length bytes of it are
	 * stored. @return the count of bytes consumed, 0 at the end
	 */
	public static int readByteLine(byte[] buf, PushbackInputStream in) throws IOException {
		int n = 0;
		for (int c; (c = in.read()) >= 0; ) {
			if (n < buf.length)
				buf[n] = (byte) c;
			n++;
			if (c == '\n' || c == '\r' && !nextIsLF(in))
				break;
		}
		return n;
	}

	/** Peeks at the byte after a CR. */
	private static boolean nextIsLF(PushbackInputStream in) throws IOException {
		int c = in.read();
		if (c >= 0)
			in.unread(c);
		return c == '\n';
	}

	/** Skips the rest of the line, terminator included. @return the count of bytes skipped */
	public static int skipToNextLine(PushbackInputStream in) throws IOException {
		return readByteLine(new byte[0], in);
	}

	/** Copies in from start to its end. @return the count copied */
	public static long copy(RandomAccessInput in, long start, OutputStream out) throws IOException {
		return copy(start, in.length() - start, in, out);
	}

	public static long copy(long start, long length, RandomAccessInput in, OutputStream out) throws IOException {
		return copy(start, length, in, (DataOutput) new DataOutputStream(out));
	}

	/** Copies up to length bytes from start; fewer where in ends first. @return the count copied */
	public static long copy(long start, long length, RandomAccessInput in, DataOutput out) throws IOException {
		in.seek(start);
		byte[] buf = new byte[8192];
		long done = 0;
		for (int n; done < length && (n = in.read(buf, 0, (int) Math.min(buf.length, length - done))) > 0; done += n)
			out.write(buf, 0, n);
		return done;
	}

	/** @return the low bits bits of value in binary, zero-padded to bits digits */
	public static String toBinaryString(int value, int bits) {
		StringBuilder sb = new StringBuilder(bits);
		for (int i = bits - 1; i >= 0; i--)
			sb.append((char) ('0' + (value >>> i & 1)));
		return sb.toString();
	}
}
