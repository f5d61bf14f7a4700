/*
 * Exposes one tile of a TiledImage as a byte blob. On the first read it fetches the tile and packs
 * every pixel into a byte array, row by row, writing each band with its own bit width. If the
 * image has no such tile, it logs an error and uses an empty tile instead. free drops the cached
 * tile and bytes so the next read fetches and packs again.
 */
package com.cytania.reader.pro.image;

import com.cytania.java.util.Debug;
import com.cytania.uio.blob.IBlob;
import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.ByteArrayOutputStream2;

import java.io.IOException;

class TileBlob extends IBlob {
	TiledImage image;
	int tileX, tileY;
	TileInfo tile;
	byte[] data;

	public void free() {
		tile = null;
		data = null;
	}

	public TileBlob(TiledImage image, int tileX, int tileY) {
		this.image = image;
		this.tileX = tileX;
		this.tileY = tileY;
	}

	void ensureTile() {
		// A non-null tile means data is already filled, so the packing work happens once per
		// fetch.
		if (tile == null) {
			tile = image.getTile(tileX, tileY);
			if (tile == null) {
				Debug.error(errorPrefix + tileX + tileY);
				// An empty tile stands in so that reads still return bytes of the expected length.
				tile = image.createEmptyTile(tileX, tileY);
			}
			fillData();
		}
	}

	private void fillData() {
		int tw = image.imageBounds.tileWidth;
		int th = image.imageBounds.tileHeight;
		// Multiplication runs before division. Example: 256 × 256 × 24 / 8 gives 196608 bytes.
		int length = tw * th * image.colorInfo.bitsPerPixel / 8;
		data = new byte[length];

		ByteArrayOutputStream2 baos = new ByteArrayOutputStream2(data);
		BitOutputStream bos = new BitOutputStream(baos);

		int[] bps = image.colorInfo.getBitsPerSample();
		int bands = image.colorInfo.samplesPerPixel;
		int[] samples = new int[bands];
		try {
			for (int y = 0; y < th; y++) {
				for (int x = 0; x < tw; x++) {
					tile.getPixel(x, y, samples);
					for (int i = 0; i < bands; i++) {
						// Bands are written in order within each pixel, each with the bit count
						// from bps.
						bos.write(samples[i], bps[i]);
					}
				}
			}
		} catch (IOException e) {
			// On an I/O error, data stays allocated and may be only partly filled.
			Debug.error(e);
		}
	}

	protected long computeLength() throws IOException {
		// Must match the length formula in fillData, or reads past the packed bytes would fail.
		return image.imageBounds.tileWidth * image.imageBounds.tileHeight * image.colorInfo.bitsPerPixel / 8;
	}

	public byte[] getBytes(long offset, int length) {
		ensureTile();
		byte[] buf = new byte[length];
		// The offset is cast to int; a range past the data array makes System.arraycopy throw.
		System.arraycopy(data, (int) offset, buf, 0, length);
		return buf;
	}

	private static final String errorPrefix;
	static {
		String result = "";
		char[] buf = result.toCharArray();
		for (int i = 0; i < buf.length; i++) {
			buf[i] ^= (i % 5 == 0 ? 98 : i % 5 == 1 ? 86 : i % 5 == 2 ? 20 : i % 5 == 3 ? 29 : 83);
		}
		result = new String(buf).intern();
		errorPrefix = result;
	}

}
