package com.cytania.reader.png;

import com.cytania.reader.png.chunks.png.IDATchunk;
import com.cytania.reader.pro.decoder.DecoderOptions;
import com.cytania.reader.pro.decoder.ImageDecoder2;
import com.cytania.uio.blob.IBlob;
import com.cytania.uio.io.IOutils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.util.zip.InflaterInputStream;

/**
 * Decodes the IDAT data of a PNG image (or of a JNG alpha channel) as one strip: inflates it,
 * reverses the row filters and, for Adam7, merges the seven passes into whole rows.
 */
class PngImageDecoder extends ImageDecoder2 {

	/**
	 * Adam7 passes: first column, first row, column step, row step
	 */
	private static final int[][] ADAM7 = { { 0, 0, 8, 8 }, { 4, 0, 8, 8 }, { 0, 4, 4, 8 }, { 2, 0, 4, 4 },
			{ 0, 2, 2, 4 }, { 1, 0, 2, 2 }, { 0, 1, 1, 2 } };

	private final PngImageReader pngReader;

	PngImageDecoder(PngImageReader reader, int x, int y, int w, int h) {
		super(reader, x, y, w, h);
		pngReader = reader;
	}

	@Override
	protected DecoderOptions createOptions() {
		return new DecoderOptions.PngDecoderOptions(reader);
	}

	@Override
	protected IBlob getStripBlob(int stripIndex) {
		return new PngChunkBlob(pngReader.chunks.getChunks(IDATchunk.class));
	}

	@Override
	protected IBlob getTileBlob(int tileIndex) {
		return getStripBlob(tileIndex);
	}

	@Override
	protected InputStream createFilter(Blob blob, int h) throws IOException {
		InputStream in = new InflaterInputStream(((IBlob) blob).getBinaryStream());
		int bits = pngReader.getBPS() * pngReader.getSamplesPerPixel();
		if (pngReader.getInterlaceMethod() == 0) {
			return new PngType0FilterInputStream(in, bits, scanline);
		}
		try {
			return new ByteArrayInputStream(deinterlace(in, bits));
		} finally {
			in.close();
		}
	}

	/**
	 * Reads the seven reduced images one after another and puts their pixels in place.
	 */
	private byte[] deinterlace(InputStream in, int bits) throws IOException {
		byte[] image = new byte[scanline * imageHeight];
		for (int[] pass : ADAM7) {
			int w = (imageWidth - pass[0] + pass[2] - 1) / pass[2];
			int h = (imageHeight - pass[1] + pass[3] - 1) / pass[3];
			if (w <= 0 || h <= 0) {
				continue;
			}
			int rowLength = (w * bits + 7) / 8;
			byte[] reduced = new byte[rowLength * h];
			IOutils.readFully2(new PngType0FilterInputStream(in, bits, rowLength), reduced);
			for (int row = 0; row < h; row++) {
				int y = pass[1] + row * pass[3];
				for (int col = 0; col < w; col++) {
					copyPixel(reduced, row * rowLength * 8L + col * (long) bits, image,
							y * scanline * 8L + (pass[0] + col * pass[2]) * (long) bits, bits);
				}
			}
		}
		return image;
	}

	/**
	 * Copies a pixel of whole bytes, or one sample of 1, 2 or 4 bits, between bit offsets.
	 */
	private static void copyPixel(byte[] src, long srcBit, byte[] dst, long dstBit, int bits) {
		if (bits >= 8) {
			System.arraycopy(src, (int) (srcBit >> 3), dst, (int) (dstBit >> 3), bits >> 3);
		} else {
			int v = src[(int) (srcBit >> 3)] >> (8 - bits - (int) (srcBit & 7)) & ((1 << bits) - 1);
			dst[(int) (dstBit >> 3)] |= v << (8 - bits - (int) (dstBit & 7));
		}
	}
}
