/*
 * Parses and writes a data reference box: a 2-byte entry count followed by that many nested URL
 * entry boxes. readData reads the count, rejects negative values, then parses each entry in turn
 * from the same input, so the entries must directly follow the count. writeBox writes the same
 * fields in the same order.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

/**
 * DataReferenceBox "dref".
 * <p/>
 * Holds an entry count followed by the Data Entry URL boxes.
 *
 * @see com.cytania.reader.jp2.box.Box
 */
public class DataReferenceBox extends Box {
	short entryCount = 0;
	DataEntryURLBox[] entries;

	public DataReferenceBox(DataEntryURLBox[] entries) {
		// The length adds the 2-byte count to length(entries); entryCount falls back to 0 for a
		// null array.
		super(2 + length(entries), Signature.DATA_REFERENCE);
		this.entries = entries;
		this.entryCount = (short) (entries != null ? entries.length : 0);
	}

	public DataReferenceBox(IOParameterBlock iopb) throws IOException {
		super(iopb);
	}

	public DataReferenceBox(IOParameterBlock iopb, long offset) throws IOException {
		super(iopb, offset);
	}

	DataReferenceBox(long length, long offset, byte[] content, IOParameterBlock iopb) throws IOException {
		super(length, offset, content, iopb);
	}

	@Override
	protected void checkSignature() throws IOException {
		assertEquals(Signature.DATA_REFERENCE);
	}

	@Override
	protected void readData() throws IOException {
		entryCount = rai.readShort();
		// readShort is signed, so counts above 32767 come back negative and are rejected here
		// instead of reaching the array allocation.
		if (entryCount < 0) {
			throw new IOException("invalid entry count: " + entryCount);
		}
		entries = new DataEntryURLBox[entryCount];
		for (int i = 0; i < entries.length; i++) {
			entries[i] = new DataEntryURLBox(new IOParameterBlock(rai));
		}
	}

	/** {@inheritDoc} */
	@Override
	public void writeBox(DataOutput out) throws IOException {
		writeHeader(out);
		out.writeShort(entryCount);
		for (int i = 0; i < entries.length; i++) {
			entries[i].writeBox(out);
		}
	}
}
