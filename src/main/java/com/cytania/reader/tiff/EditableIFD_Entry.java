package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessIO;
import com.cytania.uio.RandomAccessOutput;
import com.cytania.uio.blob.IBlob;

import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;

/**
 * An entry read from a writable input. Its value can be changed and written back in place.
 */
public class EditableIFD_Entry extends IFD_Entry {
	IFD_Entry entry;
	final RandomAccessIO io;
	/**
	 * The current value; null until read or set
	 */
	byte[] value;
	/**
	 * Length of the value in the file when it lies out of line, else 0
	 */
	int storedLength;

	public EditableIFD_Entry(IFD_Entry entry, RandomAccessIO io, long entryOffset) {
		super(entry.tag, entry.type, entry.count, entry.byteOrder);
		this.entry = entry;
		this.io = io;
		this.entryOffset = entryOffset;
		valueOffset = entry.valueOffset;
		elements = entry.elements;
		storedLength = entry.isOffset() ? entry.get.length() : 0;
	}

	/**
	 * Sets a new value; saveChanges() writes it.
	 */
	public void setRawValue(byte[] data) {
		count = data.length / IFDUtils.typeSize(type);
		entry = new IFD_EntryFactory().createEntry(tag, type, count, byteOrder, new IBlob.BaBlob(data));
		value = data;
	}

	/**
	 * Writes the current value back: in the entry if it takes up to 4 bytes, at its old place if
	 * it fits there, else word-aligned at the end of the file. Count and offset of the entry are
	 * updated.
	 */
	public void saveChanges() throws IOException {
		byte[] data = getRawValue();
		long pos;
		if (data.length <= 4) {
			pos = entryOffset + 8;
		} else if (data.length <= storedLength) {
			pos = valueOffset;
		} else {
			pos = (io.length() + 1) & ~1L;
		}
		io.seek(pos);
		io.write(data);
		if (data.length < 4) {
			io.write(new byte[4 - data.length]);
		}
		io.seek(entryOffset + 4);
		io.writeInt(count, byteOrder);
		if (data.length > 4) {
			io.writeInt((int) pos, byteOrder);
			valueOffset = pos;
			storedLength = data.length;
		}
	}

	@Override
	public IFD_Entry cloneEntry() {
		return entry.cloneEntry();
	}

	@Override
	protected IFD_Entry cloneEntry(IBlob blob) {
		return entry.cloneEntry(blob);
	}

	@Override
	public Object getValue() {
		return entry.getValue();
	}

	@Override
	public Object getValueAsArray() {
		return entry.getValueAsArray();
	}

	@Override
	public String getValuesAsString(int maxLen) {
		return entry.getValuesAsString(maxLen);
	}

	@Override
	protected Object peekValue() {
		return entry.peekValue();
	}

	@Override
	protected void readValue() {
		entry.readValue();
	}

	@Override
	protected Object getValue0() {
		return entry.getValue0();
	}

	@Override
	protected byte[] getRawValue() {
		if (value == null) {
			value = entry.get.raw();
		}
		return value;
	}

	@Override
	protected InputStream getInputStream() throws IOException {
		return entry.getInputStream();
	}

	@Override
	boolean isOffset() {
		return entry.isOffset();
	}

	@Override
	public long saveEntry(RandomAccessOutput out, long entryPos, long valuePos, int destByteOrder)
			throws IOException {
		return entry.saveEntry(out, entryPos, valuePos, destByteOrder);
	}

	@Override
	public long writeValue(DataOutput out, int destByteOrder) throws IOException {
		return entry.writeValue(out, destByteOrder);
	}
}
