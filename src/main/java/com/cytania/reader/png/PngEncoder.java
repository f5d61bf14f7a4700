package com.cytania.reader.png;

import com.cytania.reader.ImageFile;
import com.cytania.reader.png.chunks.png.IDATchunk;
import com.cytania.reader.png.chunks.png.IENDchunk;
import com.cytania.reader.png.chunks.png.IHDRchunk;
import com.cytania.reader.png.chunks.png.PLTEchunk;

import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;

/**
 * Writes a PNG stream: signature, IHDR, PLTE for a palette image, the filtered and deflated rows
 * in one IDAT, then IEND. A RowWriter sets the header and hands over the rows.
 */
public class PngEncoder {

	private static final byte[] SIGNATURE = { (byte) 137, 80, 78, 71, 13, 10, 26, 10 };

	IHDRchunk ihdr;
	int bytesPerRow;
	int bytesPerPixel;
	private byte[] palette;
	private final DataOutputStream out;
	private final ByteArrayOutputStream compressed = new ByteArrayOutputStream();
	private final DeflaterOutputStream deflater = new DeflaterOutputStream(compressed);
	private byte[] currentRow;
	private byte[] previousRow;

	private PngEncoder(OutputStream out) {
		this.out = new DataOutputStream(out);
	}

	/**
	 * Writes an image as 8-bit RGB, or RGBA when its colour model has alpha.
	 */
	public static void encode(Image image, OutputStream out) throws IOException {
		PngEncoder encoder = new PngEncoder(out);
		encoder.write(new ImageRowWriter(image, encoder));
	}

	/**
	 * Writes packed rows, each (width * samples * bitDepth + 7) / 8 bytes long.
	 *
	 * @param palette red, green and blue bytes per entry, for colour type 3
	 */
	public static void encode(byte[] pixels, int width, int height, int bitDepth, int colorType, byte[] palette,
			OutputStream out) throws IOException {
		PngEncoder encoder = new PngEncoder(out);
		encoder.ihdr = new IHDRchunk(width, height, bitDepth, colorType, 0);
		encoder.bytesPerRow = (width * bitDepth * PngFile.getSPP(colorType) + 7) / 8;
		encoder.bytesPerPixel = (bitDepth * PngFile.getSPP(colorType) + 7) / 8;
		encoder.palette = palette;
		encoder.write(new ByteRowWriter(encoder, pixels));
	}

	/**
	 * Writes the index'th image of a file.
	 */
	public static void encode(ImageFile file, int index, OutputStream out) throws IOException {
		PngEncoder encoder = new PngEncoder(out);
		encoder.write(new ImageFileRowWriter(encoder, file, index));
	}

	private void write(RowWriter writer) throws IOException {
		try {
			writer.writeRows();
			deflater.finish();
		} finally {
			deflater.close();
		}
		new IDATchunk(compressed.toByteArray()).write(out);
		new IENDchunk().write(out);
		out.flush();
	}

	/**
	 * Filters and deflates one row; the first row writes the signature and the header before.
	 */
	void encodeRow(byte[] row) throws IOException {
		if (currentRow == null) {
			out.write(SIGNATURE);
			ihdr.write(out);
			if (ihdr.colorType == 3) {
				new PLTEchunk(palette).write(out);
			}
			// bytesPerPixel leading zeros are the left neighbours of the first pixel
			currentRow = new byte[bytesPerPixel + bytesPerRow];
			previousRow = new byte[currentRow.length];
		}
		System.arraycopy(row, 0, currentRow, bytesPerPixel, bytesPerRow);
		deflater.write(FilterUtils.filterRow(ihdr.colorType, currentRow, previousRow, bytesPerPixel));
		byte[] t = previousRow;
		previousRow = currentRow;
		currentRow = t;
	}
}
