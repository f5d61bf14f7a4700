package com.cytania.reader.eps;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageReader;
import com.cytania.reader.pro.decoder.DecoderTile;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.HexInputStream;
import com.cytania.uio.io.IOutils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the thumbnail of an Illustrator file: its comment gives width height bits, and the hex
 * data of the data section that follows holds a palette of 256 RGB colours, a 3-byte marker and
 * the run-length coded pixels (see {@link EpsImageHeader}).
 */
class AI7Reader extends ImageReader {
	/** Values of the hex digits by character. */
	static final int[] hexTable = HexInputStream.decodeTable;
	/** Starts a run; the run length and the value follow. */
	static final int ESCAPE = 0xFD;
	/** Hex-coded bytes in front of the runs: the palette and the marker */
	private static final int SKIPPED = 256 * 3 + 3;

	final EpsImageHeader header;

	/**
	 * @param thumbnail the thumbnail comment
	 * @param data the data section comment that follows it
	 */
	AI7Reader(RandomAccessInput in, EpsComment thumbnail, EpsComment data) throws IOException {
		super(in);
		in.seek(data.start);
		in.readByteLine();
		header = new EpsImageHeader(thumbnail.args[0].trim().split("\\s+"), data.args[0].trim().split("\\s+"), in,
				in.getFilePointer());
		imageInfo = header.getImageInfo();
	}

	@Override
	public int getEndian() {
		return 0x4D4D;
	}

	/**
	 * @return the pixels, rows of (width * bits + 7) / 8 bytes
	 */
	byte[] readPixels() throws IOException {
		final AsciiHexDecoder hex = new AsciiHexDecoder(new IOParameterBlock(header.dataBytes));
		for (int i = 0; i < SKIPPED; i++) {
			hex.readHexByte();
		}
		InputStream runs = new RunLengthInputStream(new InputStream() {
			@Override
			public int read() throws IOException {
				return hex.readHexByte();
			}
		}, ESCAPE);
		byte[] pixels = new byte[header.height * ((header.width * header.bitsPerSample + 7) / 8)];
		IOutils.readFully(runs, pixels);
		return pixels;
	}

	/**
	 * @return w pixels of row y from x on, packed
	 */
	private byte[] row(byte[] pixels, int x, int y, int w) {
		int bits = header.bitsPerSample;
		long start = (long) y * ((header.width * bits + 7) / 8) * 8;
		byte[] row = new byte[(w * bits + 7) / 8];
		for (int i = 0; i < w; i++) {
			long p = start + (long) (x + i) * bits;
			int v = pixels[(int) (p >> 3)] >> (8 - bits - (int) (p & 7)) & ((1 << bits) - 1);
			row[i * bits >> 3] |= v << (8 - bits - (i * bits & 7));
		}
		return row;
	}

	@Override
	protected ImageDecoder createDecoder(IRectangle r) throws IOException {
		final byte[] pixels = readPixels();
		return new ImageDecoder(this, r.x, r.y, r.width, r.height) {
			@Override
			public int getTileWidth() {
				return width;
			}

			@Override
			public int getTileHeight() {
				return height;
			}

			@Override
			protected byte[] getRow(int y) {
				return row(pixels, x, y, width);
			}

			@Override
			protected DecoderTile loadTile(int left, int top, int w, int h) {
				int n = getRowLength(w);
				byte[] tile = new byte[h * n];
				for (int i = 0; i < h; i++) {
					System.arraycopy(row(pixels, left, top + i, w), 0, tile, i * n, n);
				}
				return new DecoderTile(new IRectangle(left, top, w, h), new Object[] { tile });
			}
		};
	}
}
