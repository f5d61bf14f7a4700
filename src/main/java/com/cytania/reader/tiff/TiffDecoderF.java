/*
 * Decodes fax-compressed TIFF images strip by strip and serves tiles cut from whole decoded rows.
 * loadTile asks readRow for each row. readRow gets the row's strip from getStrip0, which scans a
 * small newest-first cache of decoded strips. On a miss, getStrip0 calls readStrip, which decodes
 * the strip with decodeBlock and pushes it to the front of the cache. Fill order and compression
 * are read once in the constructor, while the T4/T6 options and the photometric interpretation are
 * looked up on each decode.
 */
package com.cytania.reader.tiff;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.pro.decoder.DecoderTile;
import com.cytania.reader.tiff.type.PhotometricInterpretation;
import com.cytania.reader.tiff.type.T4Options;
import com.cytania.reader.tiff.type.T6Options;

import java.io.IOException;
import java.sql.Blob;
import java.sql.SQLException;

public class TiffDecoderF extends TiffDecoder {

	// cached params
	private int fillOrderValue;
	private int compressionValue;

	/**
	 * Cache of decoded strips with the newest at index 0; each entry's length field holds the
	 * strip index rather than a byte count.
	 */
	private ByteBlock[] stripBuffers;
	/**
	 * Recreated on each decodeBlock call, so it belongs to the last strip decoded.
	 */
	FaxController faxController;
	
	public TiffDecoderF(IFDReader reader, int tileColumns, int tileRows, int tileWidth, int tileHeight) {
		super(reader, tileColumns, tileRows, tileWidth, tileHeight);
		fillOrderValue = directory.get.fillOrder().value;
		compressionValue = directory.get.compression().value;
		int rowsPerStripValue = directory.get.rowsPerStrip();
		// About one slot per ten strips, capped at 10: height 1000 with 8 rows per strip gives 125
		// strips, then 12, capped to 10; with 100 rows per strip, 10 strips give 1 slot. A zero
		// result still gets one slot below.
		int bufferCount = rowsPerStripValue > 0 ? Math.min(10, imageHeight / rowsPerStripValue / 10) : 0;
		stripBuffers = new ByteBlock[Math.max(0, bufferCount)];
		if (stripBuffers.length == 0) {
			stripBuffers = new ByteBlock[1];
		}
	}

	protected byte[] decodeBlock(int numberOfRows, Blob data) throws IOException {
		try {
			// Missing or empty strip data returns null, and readRow then reports that the row is
			// absent.
			if (data == null) {
				return null;
			}
			int dataSize = (int) data.length();
			if (dataSize <= 0) {
				return null;
			}
			// The buffer holds scanline bytes per row; fax options are set only for their matching
			// code and default to 0 when the tag is missing.
			byte[] res = new byte[blockSize(scanline, numberOfRows)];
			byte[] tmp = data.getBytes(0, dataSize);

			faxController = new FaxController(compressionValue, fillOrderValue, imageWidth, numberOfRows);
			if (compressionValue == 3) {
				T4Options t4Options = directory.get.t4Options();
				int t4oVal = 0;
				if (t4Options != null) {
					t4oVal = t4Options.value;
				}
				faxController.setT4Options(t4oVal);
			}
			if (compressionValue == 4) {
				T6Options t6Options = directory.get.t6Options();
				int t6oVal = 0;
				if (t6Options != null) {
					t6oVal = t6Options.value;
				}
				faxController.setT6Options(t6oVal);
			}
			// Modified Huffman bypasses FaxController and writes in the photometric polarity;
			// every other code is decoded raw through FaxController.
			if (compressionValue == 2) {
				IFaxDecoder mh = new IFaxDecoder(width, numberOfRows, PhotometricInterpretation.whiteIsZero(directory.get.photometricInterpretation()));
				mh.decodeImage(tmp, res);
			} else {
				faxController.decodeRaw(res, tmp, scanline);
			}
			// invert the decoded bits when photometric interpretation value is 0
			if (directory.get.photometricInterpretation().value == 0) {
				// Subtracting the unsigned value from 255 equals a bitwise complement, so 0x0F
				// becomes 0xF0.
				for (int i = 0; i < res.length; i++) {
					res[i] = (byte) (255 - (res[i] & 0xff));
				}
			}
			return res;
		} catch (SQLException e) {
			throw new IOException(e);
		}
	}

	private static int blockSize(int scanline, int rows) throws IOException {
		long size = (long) scanline * rows;
		if (scanline < 0 || rows < 0 || size > Integer.MAX_VALUE) {
			throw new IOException("Invalid block size: " + scanline + " x " + rows);
		}
		return (int) size;
	}

	private void insertStrip(ByteBlock bb) {
		// Shifts each entry one place toward the end, dropping the last one, then puts the new
		// strip at index 0; with a single slot the new strip just replaces the old one.
		ByteBlock carried = stripBuffers[0];
		for (int i = 1; i < stripBuffers.length; i++) {
			ByteBlock displaced = stripBuffers[i];
			stripBuffers[i] = carried;
			carried = displaced;
		}
		stripBuffers[0] = bb;
	}

	private ByteBlock readStrip(int stripIndex) throws IOException {
		// The last strip holds the remaining rows: height 100 with 16 rows per strip gives 7
		// strips, and the last has 100 - 6*16 = 4 rows.
		int rows = stripIndex != stripOffsets.length - 1 ? rowsPerStrip : imageHeight - (stripOffsets.length - 1) * rowsPerStrip;
		byte[] res = decodeBlock(rows, directory.get.entryByTag(IFDEntryTagNumbers.StripOffsets).get.blob(stripIndex));
		ByteBlock bb = new ByteBlock(null);
		bb.data = res;
		// The strip index is kept in length so that getStrip0 can match cache entries.
		bb.length = stripIndex;
		insertStrip(bb);
		return bb;
	}

	protected ByteBlock getStrip0(int stripIndex) throws IOException {
		ByteBlock bb = null;
		// A hit returns without reordering, so cache order follows decode time, not last use.
		for (int i = 0; i < stripBuffers.length; i++) {
			bb = stripBuffers[i];
			if (bb != null) {
				if (stripBuffers[i].length == stripIndex) {
					return stripBuffers[i];
				}
			}
		}
		bb = readStrip(stripIndex);
		return bb;
	}

	private byte[] readRow(int rowIndex) throws IOException {
		int stripIndex = getStripIndex(rowIndex);
		ByteBlock bb = getStrip0(stripIndex);
		// Position of the row within its strip: with 16 rows per strip, row 35 is 3 rows in, at
		// byte 3 * scanline.
		int offset = scanline * (rowIndex % rowsPerStrip);
		// Rejects a null strip and any row past the decoded data, such as one beyond a short last
		// strip.
		if (bb.data == null || offset < 0 || offset > bb.data.length - scanline) {
			throw new IOException("Strip " + stripIndex + " does not contain row " + rowIndex);
		}
		byte[] res = new byte[scanline];
		System.arraycopy(bb.data, offset, res, 0, res.length);
		return res;
	}

	@Override
	protected DecoderTile loadTile(int tileX, int tileY, int tileWidth, int tileHeight) throws IOException {
		byte[][] res = new byte[1][];
		// Rows are packed into whole bytes: a tile width of 100 takes 13 bytes per row, and a
		// single band is returned.
		res[0] = new byte[((tileWidth + 7) / 8) * tileHeight];
		for (int i = 0; i < tileHeight; i++) {
			byte[] row = readRow(i + tileY);
			int offset1 = ((tileWidth + 7) / 8) * i;
			// Copying starts at byte tileX / 8, so tileX 24 starts at byte 3; any bit remainder of
			// tileX is dropped.
			System.arraycopy(row, tileX / 8, res[0], offset1, ((tileWidth + 7) / 8));
		}
		return new DecoderTile(new IRectangle(tileX, tileY, tileWidth, tileHeight), res);
	}

}
