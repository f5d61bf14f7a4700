package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessOutput;
import com.cytania.uio.blob.IBlob;

import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * One entry (field) of an image file directory: tag, type, count and the value, which is held in
 * the entry itself (IFD_EntryValue) or lies at an offset (IFD_EntryOffset).
 */
public abstract class IFD_Entry {
	static boolean altFlow;
	static boolean flowFlag;
	static int mode;

	public int tag;
	public int type;
	public int count;
	/**
	 * 19789 ("MM") or 18761 ("II")
	 */
	public int byteOrder;
	/**
	 * The 4 value bytes of the entry as a number: the value itself or the offset of the value
	 */
	long valueOffset;
	/**
	 * File position of the 12-byte entry
	 */
	long entryOffset;
	/**
	 * The strip or tile data an offsets entry (273, 324, 513) points to
	 */
	ArrayList<IBlob> elements = new ArrayList<IBlob>();

	public final Getter get = new Getter();

	protected IFD_Entry(int tag, int type, int count, int byteOrder) {
		this.tag = tag;
		this.type = type;
		this.count = count;
		this.byteOrder = byteOrder;
	}

	public long getValueOffset() {
		return valueOffset;
	}

	public Getter get() {
		return get;
	}

	void addElement(IBlob blob) {
		elements.add(blob);
	}

	public abstract IFD_Entry cloneEntry();

	protected abstract IFD_Entry cloneEntry(IBlob blob);

	public abstract Object getValue();

	public abstract Object getValueAsArray();

	public abstract String getValuesAsString(int maxLen);

	protected abstract Object peekValue();

	protected abstract void readValue();

	protected abstract byte[] getRawValue();

	protected abstract InputStream getInputStream() throws IOException;

	abstract boolean isOffset();

	/**
	 * Writes the entry at entryPos and an out-of-line value at valuePos.
	 *
	 * @return the next free value position
	 */
	public abstract long saveEntry(RandomAccessOutput out, long entryPos, long valuePos, int destByteOrder)
			throws IOException;

	/**
	 * @return number of bytes written
	 */
	public abstract long writeValue(DataOutput out, int destByteOrder) throws IOException;

	protected Object getValue0() {
		if (peekValue() == null) {
			readValue();
		}
		return peekValue();
	}

	private static int writeReversed(byte[] b, int off, int n, DataOutput out) throws IOException {
		for (int i = n - 1; i >= 0; i--) {
			out.write(b[off + i]);
		}
		return off + n;
	}

	private static void copyReversed(InputStream in, int n, DataOutput out) throws IOException {
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++) {
			b[i] = (byte) in.read();
		}
		writeReversed(b, 0, n, out);
	}

	protected static int writeShortSwapped(byte[] b, int off, DataOutput out) throws IOException {
		return writeReversed(b, off, 2, out);
	}

	protected static int writeIntSwapped(byte[] b, int off, DataOutput out) throws IOException {
		return writeReversed(b, off, 4, out);
	}

	protected static int writeSwappedShort(byte[] b, int off, DataOutput out) throws IOException {
		return writeReversed(b, off, 2, out);
	}

	protected static int writeSwappedInt(byte[] b, int off, DataOutput out) throws IOException {
		return writeReversed(b, off, 4, out);
	}

	protected static int writeSwappedLong(byte[] b, int off, DataOutput out) throws IOException {
		return writeReversed(b, off, 8, out);
	}

	protected static void copySwappedShort(InputStream in, DataOutput out) throws IOException {
		copyReversed(in, 2, out);
	}

	protected static void copySwappedInt(InputStream in, DataOutput out) throws IOException {
		copyReversed(in, 4, out);
	}

	protected static void copySwappedLong(InputStream in, DataOutput out) throws IOException {
		copyReversed(in, 8, out);
	}

	protected static void assertTrue(boolean condition, RuntimeException ex) {
		if (!condition) {
			throw ex;
		}
	}

	protected RuntimeException getEx() {
		return new IllegalArgumentException(tag + " " + type + " " + count);
	}

	/**
	 * Entries are ordered and identified by their tag.
	 */
	@Override
	public int hashCode() {
		return tag;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof IFD_Entry && ((IFD_Entry) obj).tag == tag;
	}

	@Override
	public String toString() {
		return get.entryMeta().toString(this);
	}

	/**
	 * Typed access to the entry.
	 */
	public class Getter {

		public IFDEntryMeta entryMeta() {
			return IFDEntryMeta.getMeta(tag);
		}

		/**
		 * @return size of the value in bytes
		 */
		public int length() {
			return IFDUtils.typeSize(type) * count;
		}

		/**
		 * @return a String for ASCII, a byte[] for BYTE, SBYTE and UNDEFINED, else the value
		 */
		public Object value() {
			switch (type) {
			case 2:
				byte[] b = raw();
				int n = 0;
				while (n < b.length && b[n] != 0) {
					n++;
				}
				return new String(b, 0, n);
			case 0:
			case 1:
			case 6:
			case 7:
				return getValueAsArray();
			default:
				return getValue();
			}
		}

		public byte[] rawValue() throws IOException {
			return raw();
		}

		byte[] raw() {
			byte[] b = getRawValue();
			int n = length();
			return b.length > n ? Arrays.copyOf(b, n) : b;
		}

		/**
		 * @return the description of the value from the meta's value table, or null
		 */
		public String description() {
			IFDEntryMeta meta = entryMeta();
			return meta.hasDescription() ? meta.getDescription((int) valueOffset) : null;
		}

		/**
		 * @return the data block at index i of an offsets entry
		 */
		public IBlob blob(int i) {
			return elements.get(i);
		}
	}
}
