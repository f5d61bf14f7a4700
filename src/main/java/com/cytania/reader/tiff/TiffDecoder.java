/*
 * Builds the decompression stream for one TIFF strip or tile according to the Compression value,
 * and finds strip and tile data by index through the directory's StripOffsets and TileOffsets
 * entries. createFilter reads the inherited decoder state (compression, fillOrder, imageWidth,
 * scanline). Fax codes 2, 3 and 4 are decoded whole into a byte array of scanline times rows. LZW,
 * PackBits, Deflate, Thunder and uncompressed data are wrapped as streams over the blob. The
 * directory field is taken from the reader at construction and is shared with the subclasses.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.pro.decoder.DecoderOptions;
import com.cytania.reader.pro.decoder.ImageDecoder2;
import com.cytania.reader.tiff.type.PhotometricInterpretation;
import com.cytania.reader.tiff.type.T4Options;
import com.cytania.uio.blob.IBlob;
import com.cytania.uio.io.PackBitsInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.zip.InflaterInputStream;

/**
 * ImageDecoder for TIFF images; image data is read from the strips or tiles
 * referenced by the IFD.
 */
public class TiffDecoder extends ImageDecoder2 {

	/**
	 * Assertion message fragments used by isWhiteIsZero, where entries 2 and 0 wrap the offending
	 * value.
	 */
	private static final String[] MESSAGES = { decode(""), decode(""), decode("") };

	/**
	 * Set once in the constructor from reader.ifd and used for all tag lookups here and in
	 * subclasses.
	 */
	ImageFileDirectory directory;

	// XOR-decodes an encoded string constant
	private static String decode(String encoded) {
		// Each character is XORed with a key that cycles through five values by position, so
		// positions 0, 5 and 10 share one key, and the result is interned.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 89;
				break;
			case 1:
				key = 119;
				break;
			case 2:
				key = 103;
				break;
			case 3:
				key = 93;
				break;
			default:
				key = 74;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public TiffDecoder(IFDReader reader, int tileColumns, int tileRows, int tileWidth, int tileHeight) {
		super(reader, tileColumns, tileRows, tileWidth, tileHeight);
		directory = reader.ifd;
	}

	@Override
	protected DecoderOptions createOptions() {
		// The options are built from the same reader that was passed to the constructor, cast back
		// to IFDReader.
		return new DecoderOptions.TiffDecoderOptions((IFDReader) reader);
	}

	@Override
	protected IBlob getTileBlob(int tileIndex) {
		IBlob blob = null;
		// tag 324: TileOffsets
		IFD_Entry tileOffsets = directory.get.entryByTag(IFDEntryTagNumbers.TileOffsets);
		// Without a TileOffsets entry the result is null, and the index is passed straight to the
		// entry's blob lookup.
		if (tileOffsets != null) {
			blob = tileOffsets.get.blob(tileIndex);
		}
		return blob;
	}

	static boolean isWhiteIsZero(PhotometricInterpretation photometricInterpretation) {
		// These checks run only when assertions are enabled; with them off, any value other than
		// WhiteIsZero simply yields false.
		assert photometricInterpretation != null : MESSAGES[1];
		assert photometricInterpretation == PhotometricInterpretation.PI_BLACK_IS_ZERO || photometricInterpretation == PhotometricInterpretation.PI_WHITE_IS_ZERO : MESSAGES[2] + photometricInterpretation.toString() + MESSAGES[0];
		return photometricInterpretation == PhotometricInterpretation.PI_WHITE_IS_ZERO ? true : false;

	}

	/**
	 * Create decompression filter
	 */
	@Override
	protected InputStream createFilter(Blob blob, int numberOfRows) throws IOException {
		int com = compression.value;
		try {
			// CCITT Group 3 or 4: T4Options default to 0 when the tag is absent, and the whole
			// blob is read into memory before decoding.
			if (com == 3 || com == 4) {
				FaxController faxFilter = new FaxController(com, fillOrder.value, imageWidth, numberOfRows);
				T4Options t4 = directory.get.t4Options();
				faxFilter.setT4Options(t4 != null ? t4.value : 0);
				byte[] data = blob.getBytes(0, (int) blob.length());
				// WhiteIsZero data is returned as FaxController's own stream; for BlackIsZero the
				// data is decoded raw into a buffer and every byte is complemented.
				if (isWhiteIsZero(directory.get.photometricInterpretation())) {
					return faxFilter.getStream(data, scanline);
				}
				// FaxController writes white as 0, BlackIsZero wants 1
				byte[] res = new byte[blockSize(scanline, numberOfRows)];
				faxFilter.decodeRaw(res, data, scanline);
				for (int i = 0; i < res.length; i++) {
					res[i] = (byte) ~res[i];
				}
				return new ByteArrayInputStream(res);
			} else if (com == 2) {
				// Modified Huffman: the decoder is given the photometric polarity, so it writes
				// the bits itself and no inversion pass follows.
				IFaxDecoder mh = new IFaxDecoder(imageWidth, numberOfRows, isWhiteIsZero(directory.get.photometricInterpretation()));
				int len = (int) blob.length();
				byte[] res = new byte[blockSize(scanline, numberOfRows)];
				mh.decodeImage(blob.getBytes(0, len), res);
				return new ByteArrayInputStream(res);

			} else if (com == 3) {
				IFaxDecoder mh = new IFaxDecoderT4(width, numberOfRows, isWhiteIsZero(directory.get.photometricInterpretation()), directory.get.t4Options());
				int len = (int) blob.length();
				byte[] res = new byte[blockSize(scanline, numberOfRows)];
				mh.decodeImage(blob.getBytes(0, len), res);
				return new ByteArrayInputStream(res);

			} else if (com == 5) {
				// Streamed codecs decompress lazily from the blob's binary stream, and no row
				// count or buffer size is applied to them.
				return new LZWInputStream(blob.getBinaryStream());
			} else if (com == 32773) {
				return new PackBitsInputStream(blob.getBinaryStream());
			} else if (com == 8 || com == 32946) {
				return new InflaterInputStream(blob.getBinaryStream());
			} else if (com == 1) {
				return blob.getBinaryStream();
			} else if (com == 32809) {
				return new ThunderInputStream(imageWidth, imageHeight, blob.getBinaryStream());
			}
		} catch (SQLException e) {
			// SQLException from the Blob calls is wrapped, so callers only have to handle
			// IOException.
			throw new IOException(e);
		}

		// Any other compression code returns null, which leaves the caller to handle an
		// unsupported scheme.
		return null;
	}

	private static int blockSize(int scanline, int rows) throws IOException {
		// The product is computed as a long so that overflow is caught: a scanline of 1000 bytes
		// by 3,000,000 rows gives 3,000,000,000, which is above Integer.MAX_VALUE, so it throws
		// instead of wrapping to a negative size.
		long size = (long) scanline * rows;
		if (scanline < 0 || rows < 0 || size > Integer.MAX_VALUE) {
			throw new IOException("Invalid block size: " + scanline + " x " + rows);
		}
		return (int) size;
	}

	@Override
	protected IBlob getStripBlob(int stripIndex) {
		IBlob blob = null;
		// tag 273: StripOffsets
		IFD_Entry stripOffsets = directory.get.entryByTag(IFDEntryTagNumbers.StripOffsets);
		// Same lookup as for tiles, but through StripOffsets; the result is null when that entry
		// is missing.
		if (stripOffsets != null) {
			blob = stripOffsets.get.blob(stripIndex);
		}
		return blob;
	}

}
