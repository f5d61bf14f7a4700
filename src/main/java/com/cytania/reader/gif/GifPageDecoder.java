/*
 * Serves a GIF frame's pixel rows to the generic image decoder. The first row or tile request runs
 * the page's LZW decode once. After that, rows are sliced out of the page's row arrays to fit the
 * decoder's x, y, width and height window, and each tile is one row high and as wide as that
 * window.
 */
package com.cytania.reader.gif;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.pro.decoder.DecoderTile;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.uio.ba.ByteArray;
import com.cytania.uio.ba.ByteArrayIO;
import com.cytania.uio.ba.Position;

import java.io.IOException;

/**
 * Decoder to read LZW data as rows
 * 
 */
class GifPageDecoder extends ImageDecoder
{
	GifPage page;
	boolean prepared;

	public GifPageDecoder(GifPageReader reader, int x, int y, int width, int height) {
		super(reader, x, y, width, height);

		this.page = reader.page;
	}

	@Override
	protected byte[] getRow(int rowId) throws IOException {
		if (!prepared) {
			// The flag is set before prepare runs, so if decoding throws, later calls do not start
			// it again.
			prepared = true;
			prepare();
		}
		return page.getRow(rowId);
	}

	@Override
	protected DecoderTile loadTile(int x, int y, int w, int h) throws IOException {
		if (!prepared) {
			prepared = true;
			prepare();
		}
		// For 3-bit pixels and w of 10, each row of the tile takes 10 bytes rather than a packed
		// length.
		boolean unpack = 8 % pixelSize != 0;// tiles hold 3, 5, 6 and 7 bit pixels one to a byte
		int rowLength = unpack ? w : getRowLength(w);
		byte[] buf = new byte[rowLength * h];
		for (int i = 0; i < h; i++) {
			byte[] row = getRow(x, y + i, w);
			if (unpack) {
				ByteArray src = new ByteArray(row);
				Position pos = src.createPosition();
				for (int j = 0; j < w; j++) {
					buf[i * w + j] = (byte) ByteArrayIO.read(src, pos, pixelSize);
				}
			} else {
				System.arraycopy(row, 0, buf, i * rowLength, row.length);
			}
		}
		IRectangle bounds = new IRectangle(x, y, w, h);
		return new DecoderTile(bounds, new byte[][] { buf });
	}

	protected void prepare() throws IOException {
		LZWDecoder dec = new LZWDecoder(page);
		dec.decodeImage();
	}

	@Override
	public int getTileHeight() {
		return 1;
	}

	@Override
	public int getTileWidth() {
		return width;
	}

	protected byte[] readRow(int row) {
		// A window that starts at column 0 and spans the full image width is returned as the
		// page's own row array, without copying.
		boolean buffered = !(x == 0 && width == imageWidth);
		if (!buffered) {
			return page.getRow(row);
		}
		byte[] srcRow = page.getRow(row + y);
		byte[] dstRow = new byte[getRowLength(width)];
		ByteArray src = new ByteArray(srcRow);
		Position srcPos = src.createPosition();
		ByteArray dst = new ByteArray(dstRow);
		Position dstPos = dst.createPosition();
		int bpp = pixelSize;
		// Finds the source bit offset of column x. With 4-bit pixels and x of 3, the offset is 12
		// bits, so one byte and then 4 bits are skipped before the width pixels are copied into a
		// packed row.
		int offset = bpp * x;
		int skip = offset / 8;
		int pos1 = offset % 8;
		if (skip > 0) {
			srcPos.skipBytes(skip);
		}
		if (pos1 != 0) {
			ByteArrayIO.skipBits(srcPos, pos1);
		}
		for (int i = 0; i < width; i++) {
			int val = ByteArrayIO.read(src, srcPos, bpp);
			ByteArrayIO.write(dst, dstPos, val, bpp);
		}
		return dstRow;
	}

	/**
	 * Copies getRowLength(width) bytes from the page row at row plus the window's y, starting at
	 * byte offset getRowLength(x).
	 */
	protected byte[] getRow(int x, int row, int width) {
		byte[] ret = null;

		byte[] arr = page.getRow(row + y);
		int offset = getRowLength(x);
		int len = getRowLength(width);
		ret = new byte[len];
		System.arraycopy(arr, offset, ret, 0, len);
		return ret;
	}

}
