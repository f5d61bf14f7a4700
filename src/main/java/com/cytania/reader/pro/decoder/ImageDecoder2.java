/*
 * Base decoder for images stored as strips or tiles. Their layout (offsets, byte counts, rows per
 * strip, tile grid, predictor, compression, fill order) comes from a DecoderOptions that the
 * subclass builds during construction. Subclasses supply the compressed blob for each strip or
 * tile and the filter that decompresses it. decompress reads through that filter into a fixed-size
 * buffer and then undoes any horizontal predictor. getRow finds the strip that holds a row,
 * reusing it from a small most-recent-first cache or decoding and caching it. loadTile picks a
 * loader from the planar and tiled flags, and each loader dispatches on the sample type code to a
 * DecoderUtils reader.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.java.geom.IRectangle;
import com.cytania.java.util.Debug;
import com.cytania.reader.Compression;
import com.cytania.reader.ImageReader;
import com.cytania.reader.tiff.HorizontalPredictor;
import com.cytania.reader.tiff.type.FillOrder;
import com.cytania.uio.blob.IBlob;
import com.cytania.uio.io.IOutils;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;

public abstract class ImageDecoder2 extends ImageDecoder {
	public final int tileWidth;
	public final int tileHeight;
	protected final int[] tileOffsets;
	protected final int[] tileByteCounts;
	protected final int[][] planarStripOffsets;
	protected final int[] stripOffsets;
	protected final int[] stripByteCounts;
	public final int rowsPerStrip;
	public final boolean tiled;
	public final int tilesAcross;
	public final int tilesDown;
	public final int stripsPerImage;
	protected final DecoderOptions options;
	public final Strip[] strips;
	protected final boolean planar;
	protected final HorizontalPredictor predictor;
	protected final Compression compression;
	protected final FillOrder fillOrder;

	/**
	 * createOptions is called while this constructor runs, before any subclass field initializers,
	 * so an override must not rely on subclass instance fields; every layout field below is copied
	 * once from its result.
	 */
	public ImageDecoder2(ImageReader reader, int x, int y, int w, int h) {
		super(reader, x, y, w, h);
		this.options = createOptions();
		this.tileWidth = options.tileWidth;
		this.tileHeight = options.tileHeight;
		this.tileOffsets = options.tileOffsets;
		this.tileByteCounts = options.tileByteCounts;
		this.stripOffsets = options.stripOffsets;
		this.stripByteCounts = options.stripByteCounts;
		this.rowsPerStrip = options.rowsPerStrip;
		this.tiled = options.tiled;
		this.tilesAcross = options.tilesAcross;
		this.tilesDown = options.tilesDown;
		this.stripsPerImage = options.stripsPerImage;
		this.planarStripOffsets = options.planarStripOffsets;
		this.strips = options.strips;
		this.planar = options.planar;
		this.predictor = options.predictor;
		this.compression = options.compression;
		this.fillOrder = options.fillOrder;
	}

	protected abstract DecoderOptions createOptions();

	protected abstract InputStream createFilter(Blob blob, int w) throws IOException;

	/**
	 * Always returns exactly buflength bytes: a read failure is logged and the partly filled
	 * buffer is still predictor-filtered, while an IOException from createFilter yields the
	 * all-zero buffer.
	 */
	protected byte[] decompress(Blob blob, int buflength, int width, int height) {
		byte[] buffer = new byte[buflength];
		InputStream in;
		try {
			in = createFilter(blob, height);
			try {
				IOutils.readFully2(in, buffer);
			} catch (Throwable e) {
				Debug.error(e);
			}

			if (predictor != null) {
				// The predictor is undone in place after decompression, using the width and height
				// of this strip or tile.
				predictor.filter(buffer, width, height);
			}

			IOutils.closeStream(in);

		} catch (IOException e) {
		}
		return buffer;
	}

	protected Strip readStrip(int stripIndex, int scanline) {
		IBlob stripBlob = getStripBlob(stripIndex);
		// Every strip except the last holds rowsPerStrip rows and the last holds the remainder,
		// e.g. imageHeight 100, rowsPerStrip 16 and 7 strip counts give strip 6 a height of 100 -
		// 96 = 4.
		int h = stripIndex < stripByteCounts.length - 1 ? rowsPerStrip : imageHeight - (rowsPerStrip * stripIndex);
		int buflength = h * scanline;
		byte[] buffer = decompress(stripBlob, buflength, imageWidth, h);
		// startRow lets Strip.getRow turn an image row into an offset within this buffer.
		Strip strip = new Strip(stripIndex, stripIndex * rowsPerStrip, buffer);
		addStrip(strip);
		return strip;
	}

	/**
	 * Looks for the strip in the cache by a linear scan on stripIndex; on a miss it decodes the
	 * strip, and readStrip also places it at the front of the cache.
	 */
	public Strip getStrip(int stripIndex) {

		Strip strip = null;
		if (strips != null) {
			for (int i = 0; i < strips.length; i++) {
				Strip strip2 = strips[i];
				if (strip2 != null && strip2.stripIndex == stripIndex) {
					strip = strip2;
					break;
				}
			}
		}

		if (strip == null) {
			int scanline = getScanline();
			strip = readStrip(stripIndex, scanline);
		}
		return strip;
	}

	/**
	 * Shifts every cache entry one slot toward the end, dropping the last, and stores the new
	 * strip in slot 0, so the fixed-size array stays ordered most recent first; e.g. [A,B,C] plus
	 * D becomes [D,A,B].
	 */
	protected void addStrip(Strip strip) {
		Strip t = strips[0];
		for (int i = 1; i < strips.length; i++) {
			Strip t2 = strips[i];
			strips[i] = t;
			t = t2;
		}
		strips[0] = strip;
	}

	/**
	 * Maps an image row to its strip, e.g. row 40 with 16 rows per strip is strip 2.
	 */
	protected int getStripIndex(int pixelIndex) {
		return pixelIndex / rowsPerStrip;
	}

	/**
	 * Planar strips are grouped by component, so component c starts at c * stripsPerImage; e.g. 7
	 * strips per image, component 2 and row 40 at 16 rows per strip give 14 + 2 = 16.
	 */
	public int getStripIndex(int pixelIndex, int component) {
		return (component * stripsPerImage) + pixelIndex / rowsPerStrip;
	}

	@Override
	public int getTileWidth() {
		// Untiled images are treated as tiles one row high that span the full width.
		return tiled ? tileWidth : width;
	}

	@Override
	public int getTileHeight() {
		return tiled ? tileHeight : 1;
	}

	/**
	 * Tiles are numbered row by row across the grid, e.g. x 2, y 1 with 4 tiles across is tile 6.
	 */
	public int getTileIndex(int x, int y) {
		return (y * tilesAcross) + x;
	}

	/**
	 * Each component's tiles follow the whole grid of the previous component, e.g. 4 across, 3
	 * down, component 1, x 2, y 1 give 12 + 4 + 2 = 18.
	 */
	public int getTileIndexPlanar(int x, int y, int component) {
		return (component * tilesAcross * tilesDown) + (y * tilesAcross) + x;
	}

	@Override
	public int getScanline() {
		// Rows inside a tile are only tileWidth wide, so tiled images measure the scanline from
		// that width.
		if (tiled)
			return getRowLength(tileWidth);
		else
			return getRowLength(imageWidth);
	}

	protected byte[] readTile(int x, int y, int component) {
		int tileIndex = getTileIndexPlanar(x, y, component);
		return readTile(tileIndex);
	}

	protected byte[] readTile(int x, int y) {
		int tileIndex = getTileIndex(x, y);
		return readTile(tileIndex);
	}

	protected byte[] readTile(int tileIndex) {
		Blob tileBlob = getTileBlob(tileIndex);
		// Rounds the tile's bit count up to whole bytes, e.g. a 16 by 16 tile with pixelSize 1
		// needs (256 + 7) / 8 = 32 bytes.
		int buflength = (tileWidth * tileHeight * pixelSize + 7) / 8;
		return decompress(tileBlob, buflength, tileWidth, tileHeight);
	}

	protected Blob getTileBlob(int x, int y) {
		return getTileBlob(getTileIndex(x, y));
	}

	protected abstract IBlob getTileBlob(int tileIndex);

	protected abstract IBlob getStripBlob(int stripIndex);

	@Override
	protected byte[] getRow(int y) throws IOException {
		byte[] row;
		if (y < 0 || y >= imageHeight) {
			row = new byte[scanline];
		} else {
			int stripIndex = getStripIndex(y);
			if (stripIndex >= 0) {
				Strip strip = getStrip(stripIndex);
				row = strip != null ? strip.getRow(y, scanline) : new byte[scanline];
			} else {
				row = new byte[scanline];
			}
		}
		return row;
	}

	protected Object[] loadTiled(int x, int y, int w, int h) throws IOException {
		Object[] planes = null;
		// Dispatches on the code from getBPS_Type; for code 1, samples wider than 8 bits go to the
		// short reader.
		final int type = getBPS_Type();

		if (type == 1) {
			int bps = bitsPerSample[0];
			if (bps > 8) {
				planes = DecoderUtils.readTiled_1S(this, x, y, w, h, bps);
			} else {
				// Here any depth other than 1 bit is passed as signed, whereas the untiled load
				// passes false for every depth.
				boolean signed = bitsPerSample[0] != 1;
				planes = DecoderUtils.readTiled_1B(this, x, y, w, h,
						signed, bps);
			}
		}
		else if (type == 8)
			planes = DecoderUtils.readTiled_8(this, x, y, w, h);
		else if (type == 16)
			planes = DecoderUtils.readTiled_16(this, x, y, w, h);
		else if (type == 1555) {
			planes = DecoderUtils.readTiled_555(this, x, y, w, h, true);
		}
		else if (type == 5551)
			planes = DecoderUtils.readTiled_555(this, x, y, w, h, false);
		else
			planes = DecoderUtils.readTiledGeneric(this, x, y, w, h);

		return planes;
	}

	protected Object[] load(int x, int y, int w, int h) throws IOException {
		Object[] planes = null;
		final int type = getBPS_Type();

		if (type == 1) {
			int bps = bitsPerSample[0];
			if (bps > 8) {
				planes = DecoderUtils.read_1S(this, x, y, w, h, bps);
			} else {
				boolean signed = false;
				planes = DecoderUtils.read_1B(this, x, y, w, h, bps,
						signed);
			}
		}

		else if (type == 8)
			planes = DecoderUtils.read_8(this, x, y, w, h);

		else if (type == 16)
			planes = DecoderUtils.read_16(this, x, y, w, h);

		else if (type == 1555)
			planes = DecoderUtils.read_1555(this, x, y, w, h);

		else if (type == 5551)
			planes = DecoderUtils.read_5551(this, x, y, w, h);

		else
			planes = DecoderUtils.readGeneric(this, x, y, w, h);

		return planes;
	}

	@Override
	protected DecoderTile loadTile(int x, int y, int w, int h) throws IOException {
		Object[] planes = null;
		if (planar) {
			if (tiled) {
				planes = loadPlanarTiled(x, y, w, h);
			} else {
				planes = loadPlanar(x, y, w, h);
			}
		} else {
			if (tiled) {
				planes = loadTiled(x, y, w, h);
			} else {
				planes = load(x, y, w, h);
			}
		}
		return new DecoderTile(new IRectangle(x, y, w, h), planes);
	}

	protected Object[] loadPlanarTiled(int x, int y, int w, int h) {
		Object[] planes = null;
		final int type = getBPS_Type();

		// Type 1 has no planar tiled reader and throws; types 1555 and 5551 are read with the
		// 8-bit planar tiled reader.
		if (type == 1) {
			throw new RuntimeException(messages[0]);
		}

		if (type == 8)
			planes = DecoderUtils.readPlanarTiled_8(this, x, y, w, h);

		else if (type == 16)
			planes = DecoderUtils.readPlanarTiled_16(this, x, y, w, h);

		else if (type == 1555)
			planes = DecoderUtils.readPlanarTiled_8(this, x, y, w, h);

		else if (type == 5551)
			planes = DecoderUtils.readPlanarTiled_8(this, x, y, w, h);

		else
			planes = DecoderUtils.readPlanarTiledGeneric(this, x, y, w, h);

		return planes;
	}

	protected Object[] loadPlanar(int x, int y, int w, int h) {
		Object[] planes = null;
		final int type = getBPS_Type();

		// Untiled planar images support only types 8 and 16; every other type throws.
		if (type == 1) {
			throw new RuntimeException(messages[0]);
		}

		if (type == 8)
			planes = DecoderUtils.readPlanar_8(this, x, y, w, h);

		else if (type == 16)
			planes = DecoderUtils.readPlanar_16(this, x, y, w, h);

		else
			throw new RuntimeException(messages[1]);

		return planes;
	}

	/**
	 * A decoded strip whose buffer holds its rows back to back, each scanline bytes long,
	 * beginning at image row startRow.
	 */
	public static class Strip {
		public int stripIndex;
		public int startRow;
		public byte[] rows;

		public Strip(int stripIndex, int startRow, byte[] rows) {
			this.stripIndex = stripIndex;
			this.startRow = startRow;
			this.rows = rows;
		}

		/**
		 * Copies image row y into a new scanline-sized array, clipping at the end of the buffer so
		 * that missing bytes stay zero; e.g. scanline 100, 250 buffered bytes and dy 2 give offset
		 * 200 and copy 50 bytes.
		 */
		public byte[] getRow(int y, int scanline) {
			int dy = y - startRow;
			byte[] row = new byte[scanline];
			int offset = dy * row.length;
			int len = Math.min(row.length, rows.length - offset);
			if (len > 0) {
				try {
					System.arraycopy(rows, offset, row, 0, len);
				} catch (Exception e) {
					Debug.error(e);
				}
			}
			return row;
		}
	}

	private static final String[] messages = { decodeString(""), decodeString("") };

	// XOR-decodes an embedded string with a 5-value rolling key
	private static String decodeString(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int k;
			switch (i % 5) {
				case 0:
					k = 114;
					break;
				case 1:
					k = 55;
					break;
				case 2:
					k = 13;
					break;
				case 3:
					k = 114;
					break;
				default:
					k = 121;
					break;
			}
			chars[i] = (char) (chars[i] ^ k);
		}
		return new String(chars).intern();
	}
}
