package com.cytania.reader.raw.ciff;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Finds the embedded JPEGs of a Canon CIFF (CRW) file. After the byte order and the header
 * length comes the root heap, which runs to the end of the file. The last 4 bytes of a heap give
 * the offset of its record table: a 2-byte count and 10-byte records (type, length, offset). The
 * offsets count from the start of the heap; records of data type 0x28 and 0x30 are heaps
 * themselves.
 */
public class CIFFinfo {
	private long previewOffset = -1;
	private long thumbnailOffset = -1;

	public CIFFinfo(IOParameterBlock pb) throws IOException {
		RandomAccessInput in = pb.getSourceStream();
		in.seek(0);
		int order = in.readUnsignedShort();
		if (order != 0x4949 && order != 0x4D4D) {
			throw new IOException();
		}
		in.setByteOrder(order);
		long headerLength = in.readUnsignedInt();
		readHeap(in, headerLength, in.length() - headerLength, 0);
	}

	private void readHeap(RandomAccessInput in, long start, long length, int depth) throws IOException {
		if (length < 4 || depth > 8) {
			return;
		}
		in.seek(start + length - 4);
		long table = start + in.readUnsignedInt();
		if (table < start || table + 2 > start + length) {
			return;
		}
		in.seek(table);
		int count = in.readUnsignedShort();
		for (int i = 0; i < count && table + 2 + 10L * (i + 1) <= start + length; i++) {
			in.seek(table + 2 + 10L * i);
			int type = in.readUnsignedShort();
			long size = in.readUnsignedInt();
			long offset = start + in.readUnsignedInt();
			if ((type & 0xc000) != 0) {
				continue; // the value lies in the record
			}
			int dataType = (type >> 8) & 0x38;
			if (dataType == 0x28 || dataType == 0x30) {
				readHeap(in, offset, size, depth + 1);
			} else if ((type & 0x3fff) == 0x2007) {
				previewOffset = offset;
			} else if ((type & 0x3fff) == 0x2008) {
				thumbnailOffset = offset;
			}
		}
	}

	/**
	 * @return position of the full-size JPEG, or -1
	 */
	public long getPreviewOffset() {
		return previewOffset;
	}

	/**
	 * @return position of the thumbnail JPEG, or -1
	 */
	public long getThumbnailOffset() {
		return thumbnailOffset;
	}
}
