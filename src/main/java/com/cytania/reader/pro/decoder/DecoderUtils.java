package com.cytania.reader.pro.decoder;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;

/**
 * Reads the area (x, y, w, h), given in image coordinates, from the strips or tiles of an
 * ImageDecoder2 into one array per channel. A channel of 1, 2 or 4 bits gives rows packed MSB
 * first, other channels give one byte per sample up to 8 bits, a short up to 16 and an int above.
 * Samples outside the image are 0.
 */
final class DecoderUtils {

	private DecoderUtils() {
	}

	static Object[] read_8(ImageDecoder2 d, int x, int y, int w, int h) throws IOException {
		return read(new Rows(d, false), x, y, w, h);
	}

	static Object[] read_16(ImageDecoder2 d, int x, int y, int w, int h) throws IOException {
		return read(new Rows(d, false), x, y, w, h);
	}

	static Object[] read_1B(ImageDecoder2 d, int x, int y, int w, int h, int bps, boolean signed) throws IOException {
		return read(new Rows(d, false), x, y, w, h);
	}

	static Object[] read_1S(ImageDecoder2 d, int x, int y, int w, int h, int bps) throws IOException {
		return read(new Rows(d, false), x, y, w, h);
	}

	static Object[] read_1555(ImageDecoder2 d, int x, int y, int w, int h) throws IOException {
		return read(new Rows(d, true), x, y, w, h);
	}

	static Object[] read_5551(ImageDecoder2 d, int x, int y, int w, int h) throws IOException {
		return read(new Rows(d, true), x, y, w, h);
	}

	static Object[] readGeneric(ImageDecoder2 d, int x, int y, int w, int h) throws IOException {
		return read(new Rows(d, false), x, y, w, h);
	}

	static Object[] readTiled_8(ImageDecoder2 d, int x, int y, int w, int h) throws IOException {
		return read(new Tiles(d, false), x, y, w, h);
	}

	static Object[] readTiled_16(ImageDecoder2 d, int x, int y, int w, int h) throws IOException {
		return read(new Tiles(d, false), x, y, w, h);
	}

	static Object[] readTiled_1B(ImageDecoder2 d, int x, int y, int w, int h, boolean signed, int bps)
			throws IOException {
		return read(new Tiles(d, false), x, y, w, h);
	}

	static Object[] readTiled_1S(ImageDecoder2 d, int x, int y, int w, int h, int bps) throws IOException {
		return read(new Tiles(d, false), x, y, w, h);
	}

	/**
	 * @param xrgb true for 1-5-5-5 pixels; the channel widths come from bitsPerSample either way
	 */
	static Object[] readTiled_555(ImageDecoder2 d, int x, int y, int w, int h, boolean xrgb) throws IOException {
		return read(new Tiles(d, true), x, y, w, h);
	}

	static Object[] readTiledGeneric(ImageDecoder2 d, int x, int y, int w, int h) throws IOException {
		return read(new Tiles(d, false), x, y, w, h);
	}

	static Object[] readPlanar_8(ImageDecoder2 d, int x, int y, int w, int h) {
		return readPlanar(new PlanarStrips(d), x, y, w, h);
	}

	static Object[] readPlanar_16(ImageDecoder2 d, int x, int y, int w, int h) {
		return readPlanar(new PlanarStrips(d), x, y, w, h);
	}

	static Object[] readPlanarTiled_8(ImageDecoder2 d, int x, int y, int w, int h) {
		return readPlanar(new PlanarTiles(d), x, y, w, h);
	}

	static Object[] readPlanarTiled_16(ImageDecoder2 d, int x, int y, int w, int h) {
		return readPlanar(new PlanarTiles(d), x, y, w, h);
	}

	static Object[] readPlanarTiledGeneric(ImageDecoder2 d, int x, int y, int w, int h) {
		return readPlanar(new PlanarTiles(d), x, y, w, h);
	}

	private static Object[] readPlanar(Source s, int x, int y, int w, int h) {
		try {
			return read(s, x, y, w, h);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static Object[] read(Source s, int x, int y, int w, int h) throws IOException {
		int[] bps = s.bps;
		Object[] planes = new Object[bps.length];
		for (int c = 0; c < bps.length; c++) {
			planes[c] = isPacked(bps[c]) ? new byte[(w * bps[c] + 7) / 8 * h]
					: bps[c] <= 8 ? new byte[w * h] : bps[c] <= 16 ? new short[w * h] : new int[w * h];
		}
		int x0 = Math.max(x, 0);
		int x1 = Math.min(x + w, s.d.imageWidth);
		int y1 = Math.min(y + h, s.d.imageHeight);
		for (int yy = Math.max(y, 0); yy < y1; yy++) {
			for (int xx = x0; xx < x1; xx++) {
				for (int c = 0; c < bps.length; c++) {
					int v = s.sample(c, xx, yy);
					int i = (yy - y) * w + xx - x;
					if (isPacked(bps[c])) {
						putBits((byte[]) planes[c], (long) (yy - y) * ((w * bps[c] + 7) / 8) * 8 + (long) (xx - x) * bps[c],
								bps[c], v);
					} else if (bps[c] <= 8) {
						((byte[]) planes[c])[i] = (byte) v;
					} else if (bps[c] <= 16) {
						((short[]) planes[c])[i] = (short) v;
					} else {
						((int[]) planes[c])[i] = v;
					}
				}
			}
		}
		return planes;
	}

	private static boolean isPacked(int bps) {
		return bps == 1 || bps == 2 || bps == 4;
	}

	/**
	 * Reads n bits (at most 32), MSB first, from bit position pos. Bytes past the end read as 0.
	 */
	static int getBits(byte[] data, long pos, int n) {
		int p = (int) (pos >> 3);
		int skip = (int) (pos & 7);
		int bytes = (skip + n + 7) >> 3;
		long v = 0;
		for (int i = 0; i < bytes; i++) {
			v = v << 8 | (p + i < data.length ? data[p + i] & 0xff : 0);
		}
		return (int) (v >>> (bytes * 8 - skip - n) & ((1L << n) - 1));
	}

	/**
	 * Reads a sample of n bits; a byte-aligned 16- or 32-bit sample is read in the given byte order.
	 */
	static int getSample(byte[] data, long pos, int n, boolean bigEndian) {
		int v = getBits(data, pos, n);
		if (!bigEndian && (pos & 7) == 0 && (n == 16 || n == 32)) {
			v = n == 16 ? Integer.reverseBytes(v) >>> 16 : Integer.reverseBytes(v);
		}
		return v;
	}

	/**
	 * Writes the n low bits of v, MSB first, at bit position pos of a zeroed array.
	 */
	static void putBits(byte[] data, long pos, int n, int v) {
		for (int i = n - 1; i >= 0; i--, pos++) {
			if ((v >>> i & 1) != 0) {
				data[(int) (pos >> 3)] |= 0x80 >>> (pos & 7);
			}
		}
	}

	/**
	 * Gives the samples of the image at positions inside it.
	 */
	private abstract static class Source {
		final ImageDecoder2 d;
		final int[] bps;
		final int[] starts;
		final boolean bigEndian;
		final HashMap<Integer, byte[]> blocks = new HashMap<Integer, byte[]>();

		Source(ImageDecoder2 d) {
			this.d = d;
			bps = d.getBitsPerSample();
			starts = new int[bps.length];
			for (int c = 1; c < bps.length; c++) {
				starts[c] = starts[c - 1] + bps[c - 1];
			}
			bigEndian = d.getEndian() == 0x4d4d;
		}

		abstract int sample(int c, int x, int y) throws IOException;
	}

	/**
	 * Chunky pixels; with word set, a pixel is a 16-bit word in the reader's byte order whose
	 * channels follow each other from the top bit.
	 */
	private abstract static class Chunky extends Source {
		final boolean word;

		Chunky(ImageDecoder2 d, boolean word) {
			super(d);
			this.word = word;
		}

		int sample(byte[] data, long pixelPos, int c) {
			if (word) {
				int v = getSample(data, pixelPos, 16, bigEndian);
				return v >>> (16 - starts[c] - bps[c]) & ((1 << bps[c]) - 1);
			}
			return getSample(data, pixelPos + starts[c], bps[c], bigEndian);
		}
	}

	/**
	 * Chunky rows from getRow.
	 */
	private static class Rows extends Chunky {
		byte[] row;
		int rowY = -1;

		Rows(ImageDecoder2 d, boolean word) {
			super(d, word);
		}

		@Override
		int sample(int c, int x, int y) throws IOException {
			if (y != rowY) {
				row = d.getRow(y);
				rowY = y;
			}
			return sample(row, (long) x * d.pixelSize, c);
		}
	}

	/**
	 * Chunky tiles from readTile.
	 */
	private static class Tiles extends Chunky {

		Tiles(ImageDecoder2 d, boolean word) {
			super(d, word);
		}

		@Override
		int sample(int c, int x, int y) {
			int tx = x / d.tileWidth;
			int ty = y / d.tileHeight;
			byte[] tile = blocks.get(d.getTileIndex(tx, ty));
			if (tile == null) {
				tile = d.readTile(tx, ty);
				blocks.put(d.getTileIndex(tx, ty), tile);
			}
			long rowPos = (long) (y % d.tileHeight) * d.getRowLength(d.tileWidth) * 8;
			return sample(tile, rowPos + (long) (x % d.tileWidth) * d.pixelSize, c);
		}
	}

	/**
	 * One channel per strip; a strip is found with getStripIndex(row, channel).
	 */
	private static class PlanarStrips extends Source {

		PlanarStrips(ImageDecoder2 d) {
			super(d);
		}

		@Override
		int sample(int c, int x, int y) {
			int index = d.getStripIndex(y, c);
			int rowLength = (d.imageWidth * bps[c] + 7) / 8;
			byte[] strip = blocks.get(index);
			if (strip == null) {
				int rows = Math.min(d.rowsPerStrip, d.imageHeight - y / d.rowsPerStrip * d.rowsPerStrip);
				strip = d.decompress(d.getStripBlob(index), rows * rowLength, d.imageWidth, rows);
				blocks.put(index, strip);
			}
			long pos = (long) (y % d.rowsPerStrip) * rowLength * 8 + (long) x * bps[c];
			return getSample(strip, pos, bps[c], bigEndian);
		}
	}

	/**
	 * One channel per tile, from readTile(tx, ty, channel).
	 */
	private static class PlanarTiles extends Source {

		PlanarTiles(ImageDecoder2 d) {
			super(d);
		}

		@Override
		int sample(int c, int x, int y) {
			int tx = x / d.tileWidth;
			int ty = y / d.tileHeight;
			int index = d.getTileIndexPlanar(tx, ty, c);
			byte[] tile = blocks.get(index);
			if (tile == null) {
				tile = d.readTile(tx, ty, c);
				blocks.put(index, tile);
			}
			long pos = (long) (y % d.tileHeight) * ((d.tileWidth * bps[c] + 7) / 8) * 8 + (long) (x % d.tileWidth) * bps[c];
			return getSample(tile, pos, bps[c], bigEndian);
		}
	}
}
