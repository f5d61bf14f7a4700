/*
 * Exposes a DCTImage as a blob whose binary stream yields the image's decoded pixel rows.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.reader.jpeg.enc.DCTImage;
import com.cytania.uio.blob.IBlob;

import java.io.IOException;
import java.io.InputStream;

class DctBlob extends IBlob {

	DCTImage image;

	public DctBlob(DCTImage image) {
		this.image = image;
	}

	@Override
	protected long computeLength() throws IOException {
		return 0;
	}

	public int get(long filePointer, byte[] b) throws IOException {
		return 0;
	}

	@Override
	public byte[] getBytes(long start, int len) {
		return null;
	}

	@Override
	public InputStream getBinaryStream() {
		// Each call returns a new DctRowStream, so every stream starts again at the image's first
		// row.
		return new DctRowStream(image);
	}

}
