package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

/**
 * FragmentListBox "flst".
 * This box indicates the location of code-stream fragments. Each fragment is
 * specified by an offset, a length in bytes and a data reference index.
 * <br/>
 * <caption>Layout of the Fragment List box</caption>
 * <table border="1">
 * <tr align="center">
 * <td>Box Length</td>
 * </tr>
 * <tr align="center">
 * <td>Box Type</td>
 * </tr>
 * <tr align="center">
 * <td>Entry Count (2 bytes)</td>
 * </tr>
 * <tr align="center">
 * <td>Fragment Offset (8 bytes), Fragment Length (4 bytes), Data Reference (2 bytes) per entry</td>
 * </tr>
 * </table>
 */
public class FragmentListBox extends Box {
	short entryCount;
	long[] fragmentOffsets;
	int[] fragmentLengths;
	short[] dataReferenceIndices;

	public FragmentListBox(short entryCount, long[] fragmentOffsets, int[] fragmentLengths, short[] dataReferenceIndices) {
		super(2 + entryCount * 14, Signature.FRAGMENT_LIST);
		this.entryCount = entryCount;
		this.fragmentOffsets = fragmentOffsets;
		this.fragmentLengths = fragmentLengths;
		this.dataReferenceIndices = dataReferenceIndices;
	}

	public FragmentListBox(IOParameterBlock iopb) throws IOException {
		super(iopb);
	}

	public FragmentListBox(IOParameterBlock iopb, long offset) throws IOException {
		super(iopb, offset);
	}

	FragmentListBox(long length, long offset, byte[] content, IOParameterBlock iopb) throws IOException {
		super(length, offset, content, iopb);
	}

	/** {@inheritDoc} */
	@Override
	protected void checkSignature() throws IOException {
		assertEquals(Signature.FRAGMENT_LIST);
	}

	/** {@inheritDoc} */
	@Override
	protected void readData() throws IOException {
		entryCount = rai.readShort();
		if (entryCount < 0) {
			throw new IOException("invalid entry count: " + entryCount);
		}
		fragmentOffsets = new long[entryCount];
		fragmentLengths = new int[entryCount];
		dataReferenceIndices = new short[entryCount];
		for (int i = 0; i < fragmentOffsets.length; i++) {
			fragmentOffsets[i] = rai.readLong();
			fragmentLengths[i] = rai.readInt();
			dataReferenceIndices[i] = rai.readShort();
		}
	}

	/** {@inheritDoc} */
	@Override
	public void writeBox(DataOutput out) throws IOException {
		writeHeader(out);
		out.writeShort(entryCount);
		for (int i = 0; i < entryCount; i++) {
			out.writeLong(fragmentOffsets[i]);
			out.writeInt(fragmentLengths[i]);
			out.writeShort(dataReferenceIndices[i]);
		}
	}

}
