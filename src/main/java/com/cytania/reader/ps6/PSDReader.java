package com.cytania.reader.ps6;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.ImageReader;
import com.cytania.reader.pro.decoder.DecoderTile;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.IOutils;
import com.cytania.uio.io.PackBitsInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Reads one image of a PSD file: a layer, or the composite image after the last layer.
 */
public class PSDReader extends ImageReader {

	final PsdFile fileInfo;

	final int imageIndex;

	public PSDReader(PsdFile fileInfo, int index) {
		super(fileInfo.getImageInfo(index));
		this.fileInfo = fileInfo;
		this.imageIndex = index;
		ro = fileInfo.getInput();
	}

	@Override
	public int getEndian() {
		return 0x4D4D;
	}

	@Override
	protected ImageDecoder createDecoder(IRectangle region) throws IOException {
		if (imageIndex < fileInfo.layerCount) {
			return new PsdLayerDecoder(this, region.x, region.y, region.width, region.height);
		}
		return new CompositeDecoder(this, region, fileInfo.dataPointer);
	}

	/**
	 * Undoes the prediction of "ZIP with prediction": every sample of the row is stored as the
	 * difference to the sample before it (big-endian samples of bytesPerSample bytes).
	 */
	static void predictRow(byte[] row, int bytesPerSample) {
		int n = Math.max(1, bytesPerSample);
		for (int i = n; i + n <= row.length; i += n) {
			int carry = 0;
			for (int k = n - 1; k >= 0; k--) {
				int s = (row[i + k] & 0xff) + (row[i - n + k] & 0xff) + carry;
				row[i + k] = (byte) s;
				carry = s >> 8;
			}
		}
	}

	/**
	 * Decoder of the composite image data: a compression value (0 = raw, 1 = PackBits), for
	 * PackBits the byte counts of all rows of all channels, then the rows of each channel in turn.
	 */
	static class CompositeDecoder extends ImageDecoder {

		private final RandomAccessInput in;

		private final int compression;

		/** file offset of each row of each channel (channel * imageHeight + row) and of the end */
		private final long[] rowOffsets;

		CompositeDecoder(ImageReader reader, IRectangle region, long dataPointer) throws IOException {
			super(reader, region.x, region.y, region.width, region.height);
			in = reader.getInput();
			in.seek(dataPointer);
			compression = in.readShort();
			if (compression != 0 && compression != 1) {
				throw new IOException(Integer.toString(compression));
			}
			int rows = samplesPerPixel * imageHeight;
			rowOffsets = new long[rows + 1];
			rowOffsets[0] = dataPointer + 2 + compression * 2L * rows;
			for (int i = 0; i < rows; i++) {
				rowOffsets[i + 1] = rowOffsets[i] + (compression == 1 ? in.readUnsignedShort() : scanline);
			}
		}

		@Override
		protected int getRowLength(int w) {
			return (w * bitsPerSample[0] + 7) / 8;
		}

		@Override
		public int getTileWidth() {
			return width;
		}

		@Override
		public int getTileHeight() {
			return 1;
		}

		/**
		 * @return the row of every channel, one after another, each scanline bytes long
		 */
		@Override
		protected byte[] getRow(int row) throws IOException {
			byte[] b = new byte[samplesPerPixel * scanline];
			for (int c = 0; c < samplesPerPixel; c++) {
				int i = c * imageHeight + row;
				in.seek(rowOffsets[i]);
				if (compression == 0) {
					in.readFully(b, c * scanline, scanline);
				} else {
					byte[] packed = new byte[(int) (rowOffsets[i + 1] - rowOffsets[i])];
					in.readFully(packed);
					IOutils.readFully(new PackBitsInputStream(new ByteArrayInputStream(packed)), b, c * scanline, scanline);
				}
			}
			return b;
		}

		@Override
		protected DecoderTile loadTile(int left, int top, int w, int h) throws IOException {
			int len = (w * bitsPerSample[0] + 7) / 8;
			int off = left * bitsPerSample[0] / 8;
			byte[][] d = new byte[samplesPerPixel][h * len];
			for (int r = 0; r < h; r++) {
				byte[] row = getRow(top + r);
				for (int c = 0; c < samplesPerPixel; c++) {
					System.arraycopy(row, c * scanline + off, d[c], r * len, len);
				}
			}
			return new DecoderTile(new IRectangle(left, top, w, h), d);
		}
	}
}
