/*
 * Keeps a test image as uncompressed byte blocks that `ImageDecoder2` reads like strips or tiles.
 * The constructor lays out every block from the sample function: plane by plane when planar,
 * blocks in row-major order, and samples packed MSB first with each row starting on a byte
 * boundary. The nested Decoder mirrors the same geometry in its DecoderOptions, serves blocks by
 * index, and passes their bytes through unfiltered.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageReader;
import com.cytania.reader.LayerInfo;
import com.cytania.uio.blob.IBlob;

import java.io.InputStream;
import java.sql.Blob;

/**
 * Test image kept as uncompressed strips or tiles and read through ImageDecoder2: chunky or
 * planar, samples packed MSB first, 16-bit pixels as words in the given byte order.
 */
public class MemoryReader extends ImageReader {
	public interface Samples {
		int get(int x, int y, int c);
	}

	final int rowsPerStrip, tileWidth, tileHeight;
	final boolean bigEndian, planar;
	/**
	 * Blocks are indexed `p * across * down + b`, the same index the decoder asks for.
	 */
	final byte[][] blocks;

	/**
	 * @param tileWidth 0 for strips of rowsPerStrip rows
	 */
	public MemoryReader(ColorInfo ci, int w, int h, int rowsPerStrip, int tileWidth, int tileHeight,
			boolean planar, boolean bigEndian, Samples s) {
		super(new ImageInfo(ci, new LayerInfo[] { new LayerInfo(w, h) }));
		this.rowsPerStrip = rowsPerStrip;
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
		this.planar = planar;
		this.bigEndian = bigEndian;
		int[] bps = ci.getBitsPerSample();
		// Strips span the whole width; tiles use the tile size.
		int bw = tileWidth > 0 ? tileWidth : w, bh = tileWidth > 0 ? tileHeight : rowsPerStrip;
		// Ceiling division: w = 10 with bw = 4 gives 3 blocks across.
		int across = (w + bw - 1) / bw, down = (h + bh - 1) / bh, planes = planar ? bps.length : 1;
		blocks = new byte[across * down * planes][];
		for (int p = 0; p < planes; p++) {
			for (int b = 0; b < across * down; b++) {
				// The last strip is cut short (h = 4 with bh = 3 leaves 1 row), while edge tiles
				// keep their full height and are padded with zeros.
				int x0 = b % across * bw, y0 = b / across * bh, rows = tileWidth > 0 ? bh : Math.min(bh, h - y0);
				// Rows round up to whole bytes: 10 pixels of 1 bit take 2 bytes.
				int pixelBits = planar ? bps[p] : ci.bitsPerPixel, rowBytes = (bw * pixelBits + 7) / 8;
				byte[] block = blocks[p * across * down + b] = new byte[rowBytes * rows];
				for (int y = 0; y < rows; y++) {
					for (int x = 0; x < bw; x++) {
						long pos = (long) y * rowBytes * 8 + (long) x * pixelBits;
						for (int c = planar ? p : 0; c < (planar ? p + 1 : bps.length); c++) {
							// Pixels outside the image are written as 0.
							int v = x0 + x < w && y0 + y < h ? s.get(x0 + x, y0 + y, c) : 0;
							// Bits go from the highest to the lowest of `bps[c]`, so only the low
							// `bps[c]` bits of v are stored.
							for (int i = bps[c] - 1; i >= 0; i--, pos++) {
								block[(int) (pos >> 3)] |= (v >> i & 1) << (7 - (pos & 7));
							}
						}
						// 16-bit pixels, including 5-6-5, swap their two bytes when little-endian.
						if (pixelBits == 16 && !bigEndian) {
							int i = y * rowBytes + x * 2;
							byte t = block[i];
							block[i] = block[i + 1];
							block[i + 1] = t;
						}
					}
				}
			}
		}
	}

	@Override
	public int getEndian() {
		// These are the TIFF byte-order marks "MM" and "II".
		return bigEndian ? 0x4d4d : 0x4949;
	}

	@Override
	protected ImageDecoder createDecoder(IRectangle r) {
		return new Decoder(this, r);
	}

	static class Decoder extends ImageDecoder2 {
		Decoder(MemoryReader reader, IRectangle r) {
			super(reader, r.x, r.y, r.width, r.height);
		}

		@Override
		protected DecoderOptions createOptions() {
			final MemoryReader m = (MemoryReader) reader;
			final int w = m.imageInfo.width, h = m.imageInfo.height;
			return new DecoderOptions(m) {
				{
					planar = m.planar;
					strips = new ImageDecoder2.Strip[1];
					if (m.tileWidth > 0) {
						tiled = true;
						tileWidth = m.tileWidth;
						tileHeight = m.tileHeight;
						// The same ceilings as in the constructor keep the tile indices in line
						// with `blocks`.
						tilesAcross = (w + tileWidth - 1) / tileWidth;
						tilesDown = (h + tileHeight - 1) / tileHeight;
					} else {
						rowsPerStrip = m.rowsPerStrip;
						stripsPerImage = (h + rowsPerStrip - 1) / rowsPerStrip;
						stripByteCounts = new int[stripsPerImage];
					}
				}
			};
		}

		@Override
		protected InputStream createFilter(Blob blob, int rows) {
			// The data is uncompressed, so the blob's raw stream serves as the filter.
			return ((IBlob) blob).getBinaryStream();
		}

		@Override
		protected IBlob getTileBlob(int tileIndex) {
			// The tile index addresses `blocks` directly, with later planes following the first.
			return new IBlob.BaBlob(((MemoryReader) reader).blocks[tileIndex]);
		}

		@Override
		protected IBlob getStripBlob(int stripIndex) {
			return new IBlob.BaBlob(((MemoryReader) reader).blocks[stripIndex]);
		}
	}
}
