package com.cytania.reader.pro.op;

import com.cytania.reader.png.chunks.png.IHDRchunk;
import com.cytania.uio.RandomAccessOutput;

import java.io.ByteArrayOutputStream;
import java.util.zip.DeflaterOutputStream;

/**
 * State of a PNG encoding in SaveAsPngOp: output, header, row buffers and the compressed data not
 * yet written as IDAT.
 */
class EncodeState {
	ByteArrayOutputStream rawBuffer;
	DeflaterOutputStream deflater;
	RandomAccessOutput output;
	IHDRchunk header;
	int rowLength;
	int bytesPerPixel;
	/**
	 * Compressed bytes collected before an IDAT chunk is written.
	 */
	int bufferSize = 32 * 1024;
	byte[] previousRow;
	byte[] currentRow;

	EncodeState(IHDRchunk header) {
		this.header = header;
	}
}
