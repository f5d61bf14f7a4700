/*
 * Presents the pixel data as one strip that runs from the header's data offset to the end of the
 * input. The constructor wraps that range in a read-only blob, and getStripBlob returns that blob
 * for every strip index. createFilter turns the blob's stream into a BlobStream bound to this
 * decoder. createOptions supplies StripOptions, which describe the single strip.
 */
package com.cytania.reader.ppm;

import com.cytania.reader.pro.decoder.DecoderOptions;
import com.cytania.reader.pro.decoder.ImageDecoder2;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.blob.IBlob;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;

/**
 * Image data is represented as a single strip image.
 */

class PpmDecoder extends ImageDecoder2 {
	IBlob dataBlob;

	PpmDecoder(PpmReader reader, int tx, int ty, int tw, int th)
			throws IOException {
		super(reader, tx, ty, tw, th);

		RandomAccessInput ri = reader.getInput();
		long dataOffset = reader.getDataOffset();
		long dataLength = ri.length() - dataOffset;
		dataBlob = new IBlob.RoBlob(ri, dataOffset, dataLength);
	}

	/**
	 * blob.getBinaryStream declares SQLException, so it is rewrapped to fit this method's
	 * IOException contract.
	 */
	protected InputStream createFilter(Blob blob, int stripIndex)
			throws IOException {
		try {
			InputStream is = blob.getBinaryStream();
			return new BlobStream(this, is);
		} catch (SQLException e) {
			throw new IOException(e);
		}
	}

	protected IBlob getTileBlob(int tileIndex) {
		// Returns null because tiles are never used; the image has only the single strip.
		return null;
	}

	protected IBlob getStripBlob(int stripIndex) {
		return dataBlob;
	}

	protected DecoderOptions createOptions() {
		return new StripOptions(this);
	}

	protected int getRowLength(int bandIndex) {
		// Treats the product of the argument and pixelSize as a bit count and rounds it up to
		// bytes: 10 and 1 give 2.
		return (bandIndex*pixelSize+7)/8;
	}

	public void clean() {

	}

}
